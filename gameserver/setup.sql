-- The gameserver's database: role florida, database florida and its user table.
-- Run as the postgres superuser: runuser -u postgres -- psql -v ON_ERROR_STOP=1 < gameserver/setup.sql
DO $$ BEGIN
    IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'florida') THEN
        CREATE ROLE florida LOGIN PASSWORD 'florida';
    END IF;
END $$;
SELECT 'CREATE DATABASE florida OWNER florida'
    WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'florida') \gexec
\connect florida
CREATE EXTENSION IF NOT EXISTS pgcrypto;
SET ROLE florida;
CREATE TABLE IF NOT EXISTS public."user" (
    username varchar(64) PRIMARY KEY,
    password varchar(64) NOT NULL,
    bot boolean NOT NULL DEFAULT false
);
-- Passwords are kept as bcrypt hashes: hash those that an older server stored as they were typed.
UPDATE public."user" SET password = crypt(password, gen_salt('bf', 10)) WHERE password NOT LIKE '$2_$%';

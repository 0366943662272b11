/*
 * Package-private contract: subclasses in this package must accept a ModuleManager.
 */
package florida.commoninterfaces;

abstract class ServerModule {
    abstract void setModuleManager(ModuleManager mm);
}

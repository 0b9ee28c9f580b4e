package login;

/**
 * Optional modules an application adds to the communication service. BaseApplication returns
 * none (null); an application with modules overrides getModuleFactory().
 */
public interface ModuleFactory {
}

package app.service2;

import app.service3.ServiceManager;

public class Services {

    public static NetService2 getNetService() {
        // Each getter goes through ServiceManager.getOrCreate and returns the result as the
        // requested interface type.
        return ServiceManager.getOrCreate(NetService2.class);
    }

    public static StorageService getStorageService() {
        return ServiceManager.getOrCreate(StorageService.class);
    }

    public static NavigationService getNavigationService() {
        return ServiceManager.getOrCreate(NavigationService.class);
    }

    public static DebugConfig2 getDebugConfig() {
        return  ServiceManager.getOrCreate(DebugConfig2.class);
    }
}

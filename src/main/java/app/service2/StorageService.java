package app.service2;

import app.service.storage.SimpleStore;
import app.service.storage.Store;
import app.service3.Service2;

public interface StorageService extends Service2{

  SimpleStore getStore();

  SimpleStore getNamedStore(String userId);

  Store getPreferences();

  Store getNamedPreferences(String name);


}

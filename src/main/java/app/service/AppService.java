package app.service;

import app.core.Service;

public interface AppService extends Service {
}

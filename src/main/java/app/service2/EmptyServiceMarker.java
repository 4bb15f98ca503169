package app.service2;

import app.service3.Service2;

public interface EmptyServiceMarker extends Service2 {
    //no method,empty marker
}

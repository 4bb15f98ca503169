// Stand-in for mtopsdk.mtop.domain.MethodEnum (Alibaba MTOP SDK): the HTTP method of a request.
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET("GET"),
    POST("POST");

    private final String method;

    MethodEnum(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}

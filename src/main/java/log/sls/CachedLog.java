/*
 * Holds one batch of log data kept for a later resend: the target endpoint, project and log store,
 * the log group as a JSON string, and a timestamp in epoch milliseconds. LogClient fills one in
 * when a post fails while caching is enabled, and saves it through CachedLogStore. LogUploader
 * reads these back, resends only those whose endpoint matches its client, and removes each one
 * after its resend succeeds.
 */
package log.sls;

public class CachedLog {
    public Long id;
    public String endpoint;
    public String project;
    public String logStoreName;
    public String logGroup;
    public Long time;
    public CachedLog(Long id, String endpoint, String project, String logStoreName,
            String logGroup, Long time) {
        this.id = id;
        this.endpoint = endpoint;
        this.project = project;
        this.logStoreName = logStoreName;
        this.logGroup = logGroup;
        this.time = time;
    }
    public CachedLog() {
    }
    public Long getId() {
        return this.id;
    }
    public String getLogGroup() {
        return this.logGroup;
    }
    public String getProject() {
        return this.project;
    }
    public String getLogStoreName() {
        return this.logStoreName;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setLogGroup(String logGroup) {
        this.logGroup = logGroup;
    }
    public void setProject(String project) {
        this.project = project;
    }
    public void setLogStoreName(String logStoreName) {
        this.logStoreName = logStoreName;
    }
    public String getEndpoint() {
        return this.endpoint;
    }
    public Long getTime() {
        return this.time;
    }
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
    public void setTime(Long time) {
        this.time = time;
    }
}

/*
 * Empty class whose only member is the implicit no-argument constructor.
 */
package app.service.stub;

public class ServiceStub {

}

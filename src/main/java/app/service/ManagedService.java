/*
 * Abstract base that joins ComponentBase with ServiceContract and adds no members of its own.
 */
package app.service;

import lifecycle.ComponentBase;

public abstract class ManagedService extends ComponentBase implements ServiceContract {
}

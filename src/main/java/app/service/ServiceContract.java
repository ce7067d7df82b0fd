/*
 * Joins the component lifecycle and stop interfaces into the one type that both service bases
 * implement.
 */
package app.service;

import lifecycle.ComponentLifecycle;
import lifecycle.Stoppable;

public interface ServiceContract extends ComponentLifecycle, Stoppable {
}

/*
 * Base type for an action that runs through one no-argument execute call.
 */
package app.analytics;

 public abstract class ActionHandler {
  public abstract void execute() ;
}

/*
 * Stand-in for m2e (org.eclipse.m2e.core), which no registry we reach serves: only the members the
 * plug-ins call.
 */
package org.eclipse.m2e.core.embedder;

/**
 * The settings a Maven call runs with.
 */
public interface IMavenExecutionContext {
    boolean isOffline();

    boolean isForceDependencyUpdate();
}

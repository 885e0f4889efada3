/*
 * Stand-in for m2e (org.eclipse.m2e.core), which no registry we reach serves: only the members the
 * plug-ins call.
 */
package org.eclipse.m2e.core.embedder;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Work to run inside a Maven execution context.
 */
public interface ICallable<V> {
    V call(IMavenExecutionContext context, IProgressMonitor monitor) throws CoreException;
}

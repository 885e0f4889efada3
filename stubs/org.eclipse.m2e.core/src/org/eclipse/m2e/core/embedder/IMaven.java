/*
 * Stand-in for m2e (org.eclipse.m2e.core), which no registry we reach serves: only the members the
 * plug-ins call.
 */
package org.eclipse.m2e.core.embedder;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs work against Maven.
 */
public interface IMaven {
    /**
     * Runs the callable in a new execution context carrying the offline and force-update settings.
     */
    <V> V execute(boolean offline, boolean forceDependencyUpdate, ICallable<V> callable,
            IProgressMonitor monitor) throws CoreException;
}

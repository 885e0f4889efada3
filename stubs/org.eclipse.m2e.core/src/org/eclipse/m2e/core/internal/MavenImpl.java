/*
 * Stand-in for m2e (org.eclipse.m2e.core), which no registry we reach serves: only the members the
 * plug-ins call.
 */
package org.eclipse.m2e.core.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.m2e.core.embedder.ICallable;
import org.eclipse.m2e.core.embedder.IMaven;
import org.eclipse.m2e.core.embedder.IMavenExecutionContext;

public class MavenImpl implements IMaven {

    @Override
    public <V> V execute(final boolean offline, final boolean forceDependencyUpdate, ICallable<V> callable,
            IProgressMonitor monitor) throws CoreException {
        // Unlike m2e's, this context carries only the two flags, with no Maven request or session.
        IMavenExecutionContext context = new IMavenExecutionContext() {
            @Override
            public boolean isOffline() {
                return offline;
            }

            @Override
            public boolean isForceDependencyUpdate() {
                return forceDependencyUpdate;
            }
        };
        return callable.call(context, monitor);
    }
}

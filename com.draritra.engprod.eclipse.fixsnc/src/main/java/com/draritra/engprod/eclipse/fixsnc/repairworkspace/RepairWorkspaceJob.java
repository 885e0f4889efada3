package com.draritra.engprod.eclipse.fixsnc.repairworkspace;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job to perform the actual repair actions.
 * <p>
 * If the user selected the action, it will perform actions.
 */
@SuppressWarnings("restriction")
public class RepairWorkspaceJob extends Job {
    private static final String REPAIR_JOB_NAME = "Repair Glide Development Workspace";

    /**
     * List of workers to do the repair work
     */
    private final List<RepairWorker> fRepairWorkers;

    /**
     * Holds the workers state while running the repair.
     *
     * @see #prepareWork() for how the state is built.
     */
    private static class RepairInfo {
        /**
         * How much work is expected.
         */
        private final int expectedWork;

        public RepairInfo(int expectedWork) {
            this.expectedWork = expectedWork;
        }

        public int getExpectedWork() {
            return expectedWork;
        }

        /**
         * Generate the monitor for a worker.
         *
         * @return configured monitor.
         */
        public SubMonitor getMonitor(SubMonitor monitor) {
            return monitor.newChild(getExpectedWork());
        }
    }

    /**
     * State for a single repair worker.
     * <p>
     * Used to pass amongst run setup and worker execution.
     */
    private final Map<RepairWorker, RepairInfo> fRepairState = Maps.newHashMap();

    /**
     * Build repair job with the workers provided to the wizard.
     * <p>
     * Workers are run in the order they are given.
     *
     * @param repairWorkers
     *            List of repair workers
     */
    public RepairWorkspaceJob(List<RepairWorker> repairWorkers) {
        super(REPAIR_JOB_NAME);
        // Marks the job as user-initiated so the platform shows its progress to the user.
        setUser(true);

        fRepairWorkers = repairWorkers;
    }

    /**
     * Run the actual repair work.
     *
     * @return OK status, or cancel status if the job was canceled.
     */
    @Override
    protected IStatus run(IProgressMonitor monitor) {

        // Must run before convert so the monitor is sized to the sum of every worker's ticks, e.g.
        // workers of 3 and 5 give 8.
        int totalWork = prepareWork();
        SubMonitor subMonitor = SubMonitor.convert(monitor, REPAIR_JOB_NAME,
                totalWork);

        // Progress is consumed in worker order; each worker owns the slice it asked for.
        IStatus result = runRepairActions(subMonitor);

        /*
         * Can be canceled, but mark it as done.
         */
        monitor.done();

        return result;
    }

    /**
     * Pre-flight check the workers
     * <p>
     * Prepare the workers to do actual work. Find "how much" work the workers
     * need to do and add it to the total. The monitor will be configured to do
     * that much work.
     */
    private int prepareWork() {
        int result = 0;

        for (RepairWorker worker : fRepairWorkers) {
            int repairWork = worker.computeWork();
            RepairInfo info = new RepairInfo(repairWork);
            // Keyed by worker instance, so the same worker listed twice keeps only one entry but
            // adds its work twice to the total.
            fRepairState.put(worker, info);
            result += repairWork;
        }

        return result;
    }

    /**
     * Execute the repair actions for each worker.
     * <p>
     * Stops before the next worker if the monitor has been canceled.
     *
     * @param monitor
     *            Monitor track and show execution progress.
     */
    private IStatus runRepairActions(SubMonitor monitor) {
        for (RepairWorker worker : fRepairWorkers) {
            // Cancellation is checked only between workers; a running worker must check its own
            // monitor.
            if (monitor.isCanceled())
                return Status.CANCEL_STATUS;

            IProgressMonitor workerMonitor = getWorkerMonitor(worker, monitor);
            try {
                // An exception from a worker ends the loop, and the workers after it never run.
                worker.execute(workerMonitor);
            } finally {
                /*
                 * The worker could call done if desired.
                 */
                workerMonitor.done();
            }
        }

        return Status.OK_STATUS;
    }

    /**
     * Build worker monitor based on prepared configuration.
     * <p>
     * The prepared configuration will presumably be the sum total of the
     * expected work. The worker monitor will use the returned monitor to track,
     * cancel, etc. their operation.
     *
     * @param worker
     *            to build monitor for.
     * @param monitor
     *            to source progress from.
     * @return Monitor for the worker.
     */
    private IProgressMonitor getWorkerMonitor(RepairWorker worker,
            SubMonitor monitor) {

        RepairInfo state = fRepairState.get(worker);
        // Workers missing from the prepared state run without reporting progress.
        if (state == null)
            return new NullProgressMonitor();

        return state.getMonitor(monitor);
    }
}

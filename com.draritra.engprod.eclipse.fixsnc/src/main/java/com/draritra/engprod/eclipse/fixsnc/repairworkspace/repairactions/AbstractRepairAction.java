/*
 * Holds the fixed name, label and tool tip that each repair action reports, set once in the
 * constructor and returned unchanged by the getters.
 */
package com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions;

import com.draritra.engprod.eclipse.fixsnc.repairworkspace.RepairAction;

public abstract class AbstractRepairAction implements RepairAction
{
    private final String fName;
    private final String fLabel;
    private final String fToolTip;


    protected AbstractRepairAction(String name, String label, String toolTip)
    {
        fName = name;
        fLabel = label;
        fToolTip = toolTip;
    }

    /**
     * With no tool tip given, the label doubles as the tool tip.
     */
    protected AbstractRepairAction(String name, String label)
    {
        this(name, label, label);
    }

    @Override
    public String getName()
    {
        return fName;
    }

    @Override
    public String getLabel()
    {
        return fLabel;
    }

    @Override
    public String getToolTip()
    {
        return fToolTip;
    }

}

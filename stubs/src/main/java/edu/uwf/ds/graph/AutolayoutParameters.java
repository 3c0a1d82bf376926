/* Stand-in for the concept-map host: options of the automatic layout (AutolayoutReqEvt). */
package edu.uwf.ds.graph;

public class AutolayoutParameters {
    public boolean _lpLayering, _horizHierarchy, _levelExpansionEnabled, _hierarchicalMethod, _verbose;
    public int _lineShape, _minSpacingX = 40, _minSpacingY = 40;
}

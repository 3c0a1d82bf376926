package coi.cmap;

import core.base.Module;

import java.awt.Dimension;

import javax.swing.ImageIcon;

import nlk.cmap.CMapWnd;
import nlk.cmapSidePanel.CMapSidePanel;
import nlk.cmapSidePanel.CMapSidePanelButton;
import nlk.code.TemplateSidePanelMod;
import nlk.exception.DuplicateElementXcp;

/**
 *  The template module for loading templates and displaying them inside a template side panel
 */
public class COITemplateSidePanelMod extends TemplateSidePanelMod implements Module{
 
    /**
     * Module identity strings as reported to the core.
     */
    public String getName() {return "COITemplateSidePanelMod";}
    public String getVersion() {return "1.0";}
    public String getDescription() {return "COITemplateSidePanelMod";}	
    public String getAuthorAddress() {return "developer@mail.example";}

    /**Adds the COI template list to the side panel of the given window, if not already there
     * 
     */
    protected void addComponentToSidePanel(CMapWnd cmw){
      CMapSidePanel sidePanel = cmw.getSidePanel(); 
      // The button type acts as the key, so each window gets only one COI template list.
      CMapSidePanelButton spButton = sidePanel.getSidePanelButton(COI_BUTTON_TYPE);    
      if(spButton == null){
        myTemplatelist = new COITemplateDNDList(this, cmw.getResourceInfo());
        myTemplatelist.setMinimumSize(new Dimension(100,100));
        try{
          ImageIcon imageIcon = new ImageIcon(getClass().getResource("images/icons/templateCOI.gif"));
          sidePanel.addSidePanelButton(imageIcon,imageIcon,imageIcon, "COI Templates",COI_BUTTON_TYPE, myTemplatelist,this, 5000);
          // Recorded only after the button is added; a duplicate is silently ignored and the new
          // list is dropped.
          _panelsControlTable.put(cmw, myTemplatelist);
        }catch(DuplicateElementXcp xcp){
        }    
      }
    }
    
    /**
     * Non-final static; changing it at runtime would break the duplicate check for windows that
     * already have the panel.
     */
    public static String COI_BUTTON_TYPE = "COITemplateSidePanel";
}

/*
 * Prints the type name of each mission forecast object received; a null or empty batch is ignored,
 * and a failure on one object is printed without stopping the rest.
 */
package coi.jbi.demo.metoc;

import coi.jbi.client.InfoObjectHelper;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.ObjectAvailableCallback;

public class MissionForecastCallback implements ObjectAvailableCallback {

	protected String _subscriptionOntClassURI = null;

	public void objectsAvailable(InfoObject[] objects) {
		if (objects == null)
			return;

		if (objects.length == 0)
			return;

		for (int i = 0; i < objects.length; i++) {

			InfoObject obj = objects[i];

			try {
				InfoObjectHelper infoObjHelper = new InfoObjectHelper(obj);
				String infoObjType = infoObjHelper.getTypeName();
				System.out.println("Received Mission Forecast: " + infoObjType);

			} catch (Exception e) {
				e.printStackTrace();
			}    		
		}    	
	}    	

}

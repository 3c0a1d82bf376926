/*
 * Sends one SOAP request through the Axis client to a fixed web-service endpoint, invoking its
 * query operation with a single string parameter. It returns the string array the service answers
 * with and prints each element to standard output.
 */
package nlk.code;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

public class MSQClient {
    /**
     * Returns null when the endpoint URL is malformed, the remote call fails or the service cannot
     * be created, so callers must check for null. An empty array means the service answered with
     * no results.
     */
    public static String[] call(String arg) {
        String[] rts = null;
        try {
            // Make a service
            String endpoint =
               "http://msq.example:8080/axis/MostSimilarQuery.jws";
            Service  service = new Service();
            Call     call    = (Call) service.createCall();

            // Prepare the call for the Web service
            call.setTargetEndpointAddress( new URL(endpoint) );
            call.setOperationName("query");
            call.addParameter("uri", XMLType.XSD_STRING, 
        			ParameterMode.IN);				
            // The reply is declared as a SOAP array, and the cast below expects it to arrive as
            // String[].
            call.setReturnType(XMLType.SOAP_ARRAY);

            // Make the actual call
            System.out.println("Making call");
            // The argument is appended directly to a fixed prefix with no separator, so the
            // parameter sent is that prefix followed by arg.
            String callArg = "http://www.w3.org/TR/2003/PR-owl-guide-20031209/"+arg;
            Object ret = call.invoke( new Object[] {callArg} );

            // Print the results.
            rts = (String[])ret;
            if (rts.length == 0) {
               System.out.println("There were no results returned from the web service");
            }
            for (int i = 0; i < rts.length ; i++) {
               System.out.println("Result [" + i + "] : " +
                                  rts[i]);
            }
        
        } catch (MalformedURLException e) {
        	e.printStackTrace();
        } catch (RemoteException e) {
        	e.printStackTrace();
        } catch (ServiceException e) {
        	e.printStackTrace();
        }
        return rts;
    }
}

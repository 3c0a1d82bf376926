/* Stand-in for the cluster-stability query service's client stubs (not available): locates the service's
   SOAP binding at a given URL, through Axis 1.4. */
package com.pragati.qapisrv.impl.axisstubs;

import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

public class IClusterStabilityQueryServiceLocator extends Service {
    public QapisrvSoapBindingStub getqapisrv(URL url) throws ServiceException {
        Call call = (Call) createCall();
        call.setTargetEndpointAddress(url);
        return new QapisrvSoapBindingStub(call);
    }
}

/* Stand-in for the cluster-stability query service's client stubs (not available): the SOAP binding,
   an Axis 1.4 RPC call of operation "query". */
package com.pragati.qapisrv.impl.axisstubs;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

public class QapisrvSoapBindingStub {
    /** The name both ends give the ClusterStabilityInfo bean on the wire. */
    public static final QName INFO = new QName("urn:qapisrv", "ClusterStabilityInfo");

    private final Call call;

    QapisrvSoapBindingStub(Call call) {
        this.call = call;
        call.registerTypeMapping(ClusterStabilityInfo.class, INFO,
                new BeanSerializerFactory(ClusterStabilityInfo.class, INFO),
                new BeanDeserializerFactory(ClusterStabilityInfo.class, INFO));
        call.setOperationName(new QName("urn:qapisrv", "query"));
        call.addParameter("term", XMLType.XSD_STRING, ParameterMode.IN);
        call.setReturnType(XMLType.SOAP_ARRAY, ClusterStabilityInfo[].class);
    }

    public ClusterStabilityInfo[] query(String term) throws RemoteException {
        return (ClusterStabilityInfo[]) call.invoke(new Object[] {term});
    }
}

/* Stand-in for the two outside web services the clients call (not available): the cluster-stability query
   (service "qapisrv") and the most-similar query ("MostSimilarQuery.jws"), run by the Axis 1.4 engine behind
   a small HTTP server on this machine. The last part of a request's path names the service, and a request
   line that holds a whole URL (as a client sends to a proxy) is served the same way, so the settings
   -Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port> point the clients' .example hosts at this server.
   Start: java com.pragati.qapisrv.impl.ServiceServer, port from -Dservices.port (default 8080). */
package com.pragati.qapisrv.impl;

import com.pragati.qapisrv.impl.axisstubs.ClusterStabilityInfo;
import com.pragati.qapisrv.impl.axisstubs.QapisrvSoapBindingStub;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;

public class ServiceServer {
    private static final String DEPLOYMENT =
        "<deployment xmlns='http://xml.apache.org/axis/wsdd/'"
        + " xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'>"
        + service("qapisrv", ClusterStabilityQuery.class)
        + "<beanMapping xmlns:q='" + QapisrvSoapBindingStub.INFO.getNamespaceURI() + "' qname='q:"
        + QapisrvSoapBindingStub.INFO.getLocalPart() + "' languageSpecificType='java:"
        + ClusterStabilityInfo.class.getName() + "'/></service>"
        + service("MostSimilarQuery.jws", MostSimilarQuery.class) + "</service></deployment>";

    private static String service(String name, Class impl) {
        return "<service name='" + name + "' provider='java:RPC'><parameter name='className' value='"
            + impl.getName() + "'/><parameter name='allowedMethods' value='query'/>";
    }

    /** Serves both services on the loopback address at the given port (0: a free one) until stopped. */
    public static HttpServer start(int port) throws IOException {
        AxisServer engine = new AxisServer(new FileProvider(new ByteArrayInputStream(DEPLOYMENT.getBytes("UTF-8"))));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            MessageContext context = new MessageContext(engine);
            context.setRequestMessage(new Message(exchange.getRequestBody(), false,
                    exchange.getRequestHeaders().getFirst("Content-Type"), null));
            try {
                context.setTargetService(path.substring(path.lastIndexOf('/') + 1));
                engine.invoke(context);
                reply(exchange, 200, context.getResponseMessage());
            } catch (AxisFault fault) {
                reply(exchange, 500, new Message(fault));
            }
        });
        http.start();
        return http;
    }

    private static void reply(HttpExchange exchange, int status, Message message) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            message.writeTo(out);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer http = start(Integer.getInteger("services.port", 8080));
        System.out.println("Services on port " + http.getAddress().getPort());
    }
}

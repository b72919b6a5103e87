package dx.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cloud.standin.CloudStandIn;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;

/** The websocket endpoint NetService holds opens on the configured address and carries its frames. */
public class EndpointTest {

    @Test
    public void opensSendsAndReceivesOverTheStandIn() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            CountDownLatch opened = new CountDownLatch(1);
            CountDownLatch received = new CountDownLatch(1);
            String[] reply = new String[1];
            Endpoint endpoint = EndpointFactory.INSTANCE.create(6);
            endpoint.setListener(new DefaultEndpointListener() {
                @Override
                public void onOpen(int code, String exchanger, int ret_code) {
                    opened.countDown();
                }

                @Override
                public void onReceive(String data, int ret_code) {
                    reply[0] = data;
                    received.countDown();
                }
            });
            endpoint.open(cloud.wsUrl());
            assertTrue(opened.await(10, TimeUnit.SECONDS));
            endpoint.send("{\"CID\":70021,\"SN\":7,\"Version\":\"00020000\"}");
            assertTrue(received.await(10, TimeUnit.SECONDS));
            JSONObject answer = (JSONObject) JSONValue.parse(reply[0]);
            assertEquals(70022, answer.get("CID"));
            assertEquals(7, answer.get("SN"));
            endpoint.close();
        } finally {
            cloud.close();
        }
    }
}

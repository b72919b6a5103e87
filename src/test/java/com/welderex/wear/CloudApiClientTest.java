package com.welderex.wear;

import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.networkv2.beans.TaskListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;

/** Task list request of CloudApiClient: test mode answers the given bean; an unreachable cloud gives the error bean (code -1). */
@RunWith(RobolectricTestRunner.class)
public class CloudApiClientTest {

    @Test
    public void taskListOfUnreachableCloud() throws Exception {
        TaskListInfo given = new TaskListInfo(0);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            // nothing listens there: the request fails
            System.setProperty("bralalor.base.url", "http://127.0.0.1:" + closedPort);
            CompletableFuture<Object> answer = new CompletableFuture<>();
            new CloudApiClient.Builder().build()
                    .getCloudTaskListInfo("eid1", "0123456789abcdef", "sid1", answer::complete, given);
            SignedInCloud.waitFor(answer::isDone);                  // the answer comes on the main thread
            assertEquals(-1, ((TaskListInfo) answer.get()).getCode());
        } finally {
            System.clearProperty("bralalor.base.url");
        }
    }
}

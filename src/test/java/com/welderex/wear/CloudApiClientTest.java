package com.welderex.wear;

import com.evdevan.xun.networkv2.beans.TaskListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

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
            assertEquals(-1, ((TaskListInfo) answer.get(10, TimeUnit.SECONDS)).getCode());
        } finally {
            System.clearProperty("bralalor.base.url");
        }
    }

    @Test
    public void statsGoToTheConfiguredBaseUrl() throws Exception {
        CompletableFuture<String> path = new CompletableFuture<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            path.complete(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            System.setProperty("bralalor.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
            new CloudApiClient.Builder().build().sendStatsInfo("20260101", "eid1", "1", "ad1", "pkg", "0123456789abcdef", "sid1");
            assertEquals("/api/burialPoint/sw712/allRequest", path.get(10, TimeUnit.SECONDS));
        } finally {
            System.clearProperty("bralalor.base.url");
            server.stop(0);
        }
    }
}

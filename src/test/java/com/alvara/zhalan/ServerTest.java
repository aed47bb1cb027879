package com.alvara.zhalan;

import com.alvara.zhalan.stubserver.Store;
import com.alvara.zhalan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;

/** The test classes' base: the stub server started before each test, and the requests a test leaves under way settled after it. */
public abstract class ServerTest {
    protected StubServer server;
    protected Store db;

    @Before
    public void startServer() {
        server = TestServer.start();
        // db is the store the server answers from, so a test can seed it or check what requests
        // changed.
        db = server.store;
    }

    @After
    public void settleRequests() throws Exception {
        TestServer.settle();
    }
}

/*
 * Streams raw text to a local socket so it can be viewed outside the app. A singleton opens the
 * connection on a serial executor. send queues each write on that same executor, so writes go out
 * in call order and after the connection attempt. When a write fails, the stream and socket are
 * closed and a new connection is queued.
 */
package com.up366.common.log;

import com.up366.common.task.SerialTaskExecutor;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class Wlog {
    private static Wlog wlog = new Wlog();
    private TaskExecutor executor = new SerialTaskExecutor("wlog");
    private Socket socket;
    private OutputStream os;

    private Wlog() {
        init();
    }

    private void init() {
        executor.post(new Task() {
            @Override
            public void run() throws Exception {
                try {
                    socket = new Socket("localhost", 8308);
                    os = socket.getOutputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    os = null;
                }
            }
        });
    }

    public static void send(String resp) {
        // Encodes with the platform default charset; a null string throws at this point.
        wlog.sendStr(resp.getBytes());
    }

    private void sendStr(final byte[] datas) {
        // This check runs on the caller's thread. Text sent before the connection task has set os,
        // or after a failed connect left it null, is dropped.
        if (os == null) {
            return;
        }
        executor.post(new Task() {
            @Override
            public void run() throws Exception {
                try {
                    os.write(datas);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    init();
                }
            }
        });

    }
}

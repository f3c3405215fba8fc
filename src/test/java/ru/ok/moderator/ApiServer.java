/*
 * Test helper around a Python API server process. The constructor loads stubs/server/data.json
 * into data, which a test may edit, for example through moderator(). start() writes a copy to a
 * temp file and runs api_server.py on PORT with it, retrying for up to five minutes. A daemon
 * thread gathers each output line after the ready line into log; hold() pauses or resumes the
 * process and close() ends it.
 */
package ru.ok.moderator;

import org.json.JSONObject;

import java.io.File;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the API stand-in (stubs/server) on the port of api_url_prod, with stubs/server/data.json
 * as a test has edited it. Waits while another run holds the port.
 */
public final class ApiServer implements AutoCloseable {

    /**
     * The port is fixed, so only one server runs at a time, and start() keeps retrying until the
     * port is free.
     */
    public static final int PORT = 8089;

    public final JSONObject data;
    /** The server's request log, one line per request (method, path with its query, status). */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private Process process;

    public ApiServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
    }

    /** The moderator's record in the data, for a test to edit before start(). */
    public JSONObject moderator() throws Exception {
        return data.getJSONObject("moderator");
    }

    public ApiServer start() throws Exception {
        // The data is copied at start, so edits to data after start() do not reach the server.
        File file = File.createTempFile("api-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // 300_000 ms gives five minutes of retries about one second apart.
        long end = System.currentTimeMillis() + 300_000;
        while (System.currentTimeMillis() < end) {
            process = new ProcessBuilder("python3", "stubs/server/api_server.py", String.valueOf(PORT), file.getPath())
                    .redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line = out.readLine();
            // readLine blocks until the first line arrives or the process exits. Any other first
            // line, or none at all, counts as a failed start.
            if (line != null && line.startsWith("API stand-in serving")) {
                Thread drain = new Thread(() -> {
                    try {
                        for (String logLine; (logLine = out.readLine()) != null; ) {
                            log.add(logLine);
                        }
                    } catch (Exception ignored) {
                    }
                });
                // A daemon thread never keeps the JVM alive; it ends when the process's output
                // closes.
                drain.setDaemon(true);
                drain.start();
                return this;
            }
            process.waitFor();
            Thread.sleep(1000);
        }
        throw new IllegalStateException("port " + PORT + " stays taken");
    }

    /** Holds the server's replies back (a slow network) until it is called with false. */
    public void hold(boolean held) throws Exception {
        // SIGSTOP freezes the whole process, so requests already sent just wait. start() must have
        // run first, since process is null until then.
        new ProcessBuilder("kill", held ? "-STOP" : "-CONT", String.valueOf(process.pid())).start().waitFor();
    }

    @Override
    public void close() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
    }
}

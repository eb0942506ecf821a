/*
 * Integration tests that run each nginx action as the platform would, by calling its input setters
 * and then execute(), against the system nginx. After each action they poll the pid file, the
 * process table and the access log until nginx reaches the expected state. All tests share one
 * real nginx, so each test first starts or stops it through sudo service instead of relying on the
 * state another test left behind. Every check goes through waitUntil, which gives the state 20
 * seconds to appear.
 */
package com.ca.nginx;

import com.nolio.platform.shared.api.ActionResult;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.apache.log4j.BasicConfigurator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Runs each action as the platform does (inputs set, then execute()) against the real nginx, and checks
 * nginx's state afterwards. nginx acts on a signal after the command that sends it ends, so each check waits.
 */
class NginxActionsTest {

    //Folder that holds the nginx binary on Debian
    private static final String NGINX_DIR = "/usr/sbin";

    /**
     * Holds the master's pid. Its absence is read as "nginx stopped".
     */
    private static final Path PID_FILE = Paths.get("/run/nginx.pid");

    /**
     * The log that the reopen test moves aside and expects nginx to create again.
     */
    private static final Path ACCESS_LOG = Paths.get("/var/log/nginx/access.log");

    @BeforeAll
    static void logToConsole() {
        // Sends log4j output from the actions and their helpers to the console.
        BasicConfigurator.configure();
    }

    @Test
    void startLeavesALiveNginxMasterInThePidFile() throws Exception {
        // Without this, a master left running by another test could satisfy the check below
        // without the start action doing anything.
        stopNginx();
        NginxStart action = new NginxStart();
        action.setworkingdirectory1(NGINX_DIR);
        assertSucceeded(action.execute());
        assertEquals("Starting nginx: nginx.\n", action.getexecutionoutput1());
        // Keeps polling while the pid file is unreadable or the command line of the process is not
        // available.
        waitUntil("a live nginx master named in " + PID_FILE, () -> ProcessHandle.of(masterPid())
                .flatMap(master -> master.info().command()).map(command -> command.endsWith("nginx")).orElse(false));
    }

    @Test
    void stopEndsNginx() throws Exception {
        long master = startNginx();
        NginxStop action = new NginxStop();
        assertSucceeded(action.execute());
        assertEquals("Stopping nginx: nginx.\n", action.getexecutionoutput1());
        // The pid is captured before stopping, because after the file is removed masterPid() no
        // longer yields it.
        waitUntil("nginx gone", () -> !alive(master) && !Files.exists(PID_FILE));
    }

    @Test
    void quitEndsNginx() throws Exception {
        long master = startNginx();
        NginxQuit action = new NginxQuit();
        action.setworkingdirectory1(NGINX_DIR);
        assertSucceeded(action.execute());
        waitUntil("nginx gone", () -> !alive(master) && !Files.exists(PID_FILE));
    }

    @Test
    void reloadKeepsTheMasterAndReplacesItsWorkers() throws Exception {
        long master = startNginx();
        // Snapshot of the worker pids taken before the reload, so the new workers can be told
        // apart from the old ones.
        Set<Long> oldWorkers = workers(master);
        NginxReload action = new NginxReload();
        action.setworkingdirectory1(NGINX_DIR);
        assertSucceeded(action.execute());
        waitUntil("new workers only", () -> {
            Set<Long> now = workers(master);
            // The non-empty check matters because noneMatch is true on an empty set. Without it,
            // the moment between the old workers exiting and the new ones starting would pass.
            return !now.isEmpty() && now.stream().noneMatch(oldWorkers::contains);
        });
        // The same master pid shows that nginx reloaded rather than restarted.
        assertEquals(master, masterPid());
    }

    @Test
    void reopenCreatesTheMovedAccessLogAgain() throws Exception {
        startNginx();
        // If there is no log yet, nothing is moved, and the wait below only checks that the log
        // exists.
        if (Files.exists(ACCESS_LOG)) {
            Files.move(ACCESS_LOG, ACCESS_LOG.resolveSibling("access.log.1"), StandardCopyOption.REPLACE_EXISTING);
        }
        NginxReopen action = new NginxReopen();
        action.setworkingdirectory1(NGINX_DIR);
        assertSucceeded(action.execute());
        waitUntil(ACCESS_LOG + " there again", () -> Files.exists(ACCESS_LOG));
    }

    private static void assertSucceeded(ActionResult result) {
        assertTrue(result.isSucceeded());
        // Success also requires this exact message, not only the flag.
        assertEquals("Execution succeeded.", result.getMessage());
    }

    /**
     * Start nginx, if not running, and wait for its master and workers
     * @return the master's pid
     */
    private static long startNginx() throws Exception {
        service("start");
        // The pid file is reread on each poll, since it may not exist yet when the service command
        // returns.
        waitUntil("nginx running", () -> alive(masterPid()) && !workers(masterPid()).isEmpty());
        return masterPid();
    }

    private static void stopNginx() throws Exception {
        service("stop");
        waitUntil("nginx stopped", () -> !Files.exists(PID_FILE));
    }

    private static void service(String command) throws Exception {
        // waitFor only waits for the service command to end, not for nginx to settle, so callers
        // poll afterwards.
        new ProcessBuilder("sudo", "service", "nginx", command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    }

    private static long masterPid() {
        try {
            // trim drops the trailing newline in the file, so "1234\n" parses as 1234.
            return Long.parseLong(new String(Files.readAllBytes(PID_FILE)).trim());
        } catch (IOException | NumberFormatException e) {
            // -1 stands for "no readable pid", whether the file is missing or does not hold a
            // number.
            return -1;
        }
    }

    private static boolean alive(long pid) {
        // False when no process has this pid.
        return ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false);
    }

    private static Set<Long> workers(long master) {
        // Every direct child of the master counts as a worker. The result is an empty set when the
        // master process does not exist.
        return ProcessHandle.of(master).map(m -> m.children().map(ProcessHandle::pid).collect(Collectors.toSet()))
                .orElse(Set.of());
    }

    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // 200 polls at 100 ms each make the 20 seconds named in the failure message. Change both
        // together.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("Not seen within 20 seconds: " + what);
    }
}

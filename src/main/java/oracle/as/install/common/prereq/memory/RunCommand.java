package oracle.as.install.common.prereq.memory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a command line on its own thread and keeps its standard output. The caller starts it on a
 * thread and joins that with a time-out; interrupting the thread ends the command.
 */
public class RunCommand implements Runnable
{
    private final String commandLine;

    private volatile boolean processExecuted = false;

    private volatile byte[] output = new byte[0];

    public RunCommand(String commandLine)
    {
        this.commandLine = commandLine;
    }

    /**
     * Runs the command line, split at white space, and waits for it to end.
     */
    public void run()
    {
        Process process;
        try {
            process = new ProcessBuilder(commandLine.trim().split("\\s+")).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            // The command can't be started: it stays not executed.
            return;
        }
        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            try (InputStream in = process.getInputStream()) {
                in.transferTo(stdout);
            } catch (IOException e) {
            }
        });
        reader.start();
        try {
            process.waitFor();
            reader.join();
            output = stdout.toByteArray();
            processExecuted = true;
        } catch (InterruptedException e) {
            process.destroyForcibly();
        }
    }

    /**
     * @return true once the command has run to its end
     */
    public boolean isProcessExcecuted()
    {
        return processExecuted;
    }

    /**
     * @return the standard output of the command
     */
    public InputStream getInputStream()
    {
        return new ByteArrayInputStream(output);
    }
}

/*
 * Checks that LogHelper.Log sends each log4j 1 Level to the matching log4j 2 level on the logger
 * named after LogHelper. It also checks how an exception is formatted. Once per class, a
 * WriterAppender with pattern "%level %msg%n" is attached to that logger at level ALL. Every
 * message lands in one shared StringWriter, which is emptied before each test.
 */
package gov.va.ccrs.centralFee.generation.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LogHelperTest {
    private static final StringWriter logged = new StringWriter();

    @BeforeAll
    static void captureEveryLevel() {
        WriterAppender appender = WriterAppender.newBuilder().setName("test").setTarget(logged)
                .setLayout(PatternLayout.newBuilder().withPattern("%level %msg%n").build()).build();
        appender.start();
        // ALL keeps DEBUG and TRACE from being filtered out by the default level; setLevel also
        // creates a logger config under this exact name.
        Configurator.setLevel(LogHelper.class.getName(), org.apache.logging.log4j.Level.ALL);
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        // Because that config now exists, getLoggerConfig returns it rather than the root's, so
        // the appender sees only LogHelper's output; updateLoggers applies the change to running
        // loggers.
        context.getConfiguration().getLoggerConfig(LogHelper.class.getName()).addAppender(appender, null, null);
        context.updateLoggers();
    }

    @BeforeEach
    void clear() {
        logged.getBuffer().setLength(0);
    }

    @Test
    void eachLevelGoesToTheMatchingLoggerMethod() throws Exception {
        for (Level level : new Level[] {Level.FATAL, Level.ERROR, Level.WARN, Level.INFO, Level.DEBUG, Level.TRACE}) {
            LogHelper.Log(level, "at " + level);
        }

        assertEquals("FATAL at FATAL\nERROR at ERROR\nWARN at WARN\nINFO at INFO\nDEBUG at DEBUG\nTRACE at TRACE\n",
                logged.toString().replace(System.lineSeparator(), "\n"));
    }

    @Test
    void anExceptionIsLoggedWithItsMessageAndStackAndNeverThrows() {
        LogHelper.Log(Level.WARN, new IllegalStateException("broken"));

        assertTrue(logged.toString().startsWith("WARN Message: broken"));
        // The stack trace's first frame is this test method, so the text names where the exception
        // was made, not LogHelper.
        assertTrue(logged.toString().contains("Stack Trace: " + getClass().getName() + ".anExceptionIsLogged"));
        // Log must accept a null exception without throwing.
        assertDoesNotThrow(() -> LogHelper.Log(Level.ERROR, (Exception) null));
    }
}

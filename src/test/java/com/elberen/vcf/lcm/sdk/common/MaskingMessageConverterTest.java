package com.elberen.vcf.lcm.sdk.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.spi.LoggingEvent;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class MaskingMessageConverterTest {

    @Test
    void patternMasksSecretsAndLeavesBlankMessages() {
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        PatternLayout layout = new PatternLayout();
        layout.setContext(context);
        layout.getInstanceConverterMap().put("maskedMsg", MaskingMessageConverter::new);
        layout.setPattern("[%maskedMsg]");
        layout.start();
        Logger logger = context.getLogger("test");

        assertEquals("[login as admin with password=****]", layout.doLayout(new LoggingEvent("test", logger,
                Level.INFO, "login as {} with password={}", null, new Object[] {"admin", "hunter2"})));
        assertEquals("[  ]", layout.doLayout(new LoggingEvent("test", logger, Level.INFO, "  ", null, null)));
    }
}

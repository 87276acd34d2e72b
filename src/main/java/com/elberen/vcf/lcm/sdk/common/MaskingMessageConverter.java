package com.elberen.vcf.lcm.sdk.common;

import ch.qos.logback.classic.pattern.MessageConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

/**
 * Logback MessageConverter that automatically masks sensitive data in all log messages.
 * This converter processes log messages before they are written to any appender (console, file, etc.).
 * 
 * Masking is always applied to non-blank messages.
 */
public class MaskingMessageConverter extends MessageConverter {
    
    @Override
    public String convert(ILoggingEvent event) {
        String message = super.convert(event);
        if (message == null || message.trim().isEmpty()) {
            return message;
        }
        
        // Always mask sensitive data for security
        return SensitiveDataMasker.maskSensitiveData(message);
    }
}

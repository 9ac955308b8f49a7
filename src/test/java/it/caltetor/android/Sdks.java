package it.caltetor.android;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * What reached Firebase Analytics, Crashlytics, the Facebook SDK's app events and Google Analytics,
 * read where each SDK writes it: their logs, and Crashlytics' session files. Each waits for what
 * the SDK does on its own threads.
 */
final class Sdks {

    private Sdks() {
    }

    /**
     * The parameters of the last Firebase Analytics event of that name; fails when none reaches it.
     */
    static String analyticsEvent(String name) throws InterruptedException {
        return lastLog("FA", analyticsEventPattern(name));
    }

    /**
     * The parameters of each Firebase Analytics event of that name so far.
     */
    static List<String> analyticsEvents(String name) {
        Pattern pattern = analyticsEventPattern(name);
        return ShadowLog.getLogsForTag("FA").stream().map(log -> pattern.matcher(log.msg))
                .filter(Matcher::matches).map(event -> event.group(2)).collect(Collectors.toList());
    }

    private static Pattern analyticsEventPattern(String name) {
        // A name Analytics reserves is written with its short form: screen_view(_vs).
        return Pattern.compile("Logging event: origin=app,name=" + name + "(\\(_\\w+\\))?,params=(.*)");
    }

    /**
     * The last app event of that name the Facebook SDK made, as JSON.
     */
    static String facebookEvent(String name) throws InterruptedException {
        return lastLog("FacebookSDK.AppEvents", Pattern.compile("Created app event '(\\{\"_eventName\":\"" + name + "\".*)'"));
    }

    /**
     * The parameters of the last Google Analytics hit; its stand-in logs each hit as it is sent.
     */
    static String googleAnalyticsHit() throws InterruptedException {
        return lastLog("GoogleAnalytics", Pattern.compile("hit (.*)"));
    }

    /**
     * Whether Crashlytics keeps the text in the session it will report: a non-fatal exception's
     * message, or a line of its log.
     */
    static boolean crashlyticsKeeps(String text) throws InterruptedException {
        Path files = ReactHost.application().getFilesDir().toPath().resolve(".crashlytics.v3");
        return ReactHost.idleUntil(() -> {
            try (Stream<Path> session = Files.walk(files)) {
                return session.filter(Files::isRegularFile).anyMatch(file -> read(file).contains(text));
            } catch (IOException | UncheckedIOException e) {
                // A file Crashlytics was replacing meanwhile: read again on the next turn.
                return false;
            }
        });
    }

    /**
     * The last group of the last log line of the tag that the pattern matches.
     */
    private static String lastLog(String tag, Pattern pattern) throws InterruptedException {
        assertTrue(pattern.pattern(), ReactHost.idleUntil(() -> ShadowLog.getLogsForTag(tag).stream()
                .anyMatch(log -> pattern.matcher(log.msg).matches())));
        Matcher last = ShadowLog.getLogsForTag(tag).stream().map(log -> pattern.matcher(log.msg))
                .filter(Matcher::matches).reduce((first, next) -> next).get();
        return last.group(last.groupCount());
    }

    private static String read(Path file) {
        try {
            return new String(Files.readAllBytes(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

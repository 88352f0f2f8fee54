/*
 * Stand-in for the Tauri Android runtime's argument reader (no registry serves that runtime):
 * turns a call's JSON arguments into a command's @InvokeArg class, through jackson-databind.
 */
package app.tauri.plugin;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public final class ArgsReader {
    private final ObjectMapper mapper = new ObjectMapper();

    public <T> T e(Class<T> type, Object args) throws IOException {
        return mapper.readValue(args.toString(), type);
    }
}

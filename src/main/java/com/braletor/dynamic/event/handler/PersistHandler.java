/*
 * Handles the persist event: writes an action map as JSON to a file under the resource directory,
 * reads it back, or deletes it. execute reads the action (set, get or delete), an optional key and
 * a data sub-map, resolves the file path, and then saves, loads or deletes. A key selects a
 * separate file by substitution into a fixed file name, and substituted paths that leave the base
 * folder are rejected. Every error, including a rejected key, is logged, and only a successful get
 * returns a non-null map.
 */
package com.braletor.dynamic.event.handler;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.dynamic.engine.ext.action.ActionHandler;
import com.braletor.dynamic.engine.ext.action.type.EventType;
import com.braletor.dynamic.util.ActionJsonConverter;
import com.braletor.dynamic.util.FileUtil;
import com.braletor.dynamic.util.ResourcePathHelper;
import com.braletor.dynamic.config.Assignee;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class PersistHandler implements ActionHandler {

    private Logger logger = LogManager.getLogger(PersistHandler.class);

    /**
     * Joins all lines without separators, then parses the text as one JSON object. A missing file
     * leaves no text, so the parse fails, is logged, and null is returned.
     */
    private IActionMap loadFromFile(File file) {
        Scanner scanner = null;
        StringBuilder sb = new StringBuilder();
        try {
            scanner = new Scanner(file, "utf-8");
            while (scanner.hasNextLine()) {
                sb.append(scanner.nextLine());
            }
        } catch (FileNotFoundException e) {
            logger.error(Assignee.yanlei, e);
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }

        IActionMap map = null;
        try {
            JSONObject json = new JSONObject(sb.toString());
            map = ActionJsonConverter.toActionMap(json);
        } catch (JSONException ex) {
            logger.error(Assignee.yanlei, ex);
        }
        return map;
    }

    /**
     * Starts from the default path for action_param.txt. With a key, every occurrence of param in
     * the full path is replaced; for example, key user turns the file name into action_user.txt.
     */
    private String resolvePath(String key) {
        String fileName = "action_param.txt";
        String path = ResourcePathHelper.getResourcePath(fileName);
        if (key != null) {
            String resolved = path.replace("param", key);
            // getAbsoluteFile comes first so that a relative path still has a parent folder to
            // compare against.
            File folder = new File(path).getAbsoluteFile().getParentFile();
            // The substituted path must stay inside the default file's folder, so a key whose
            // separators and .. segments lead outside it throws IllegalArgumentException, which
            // execute catches.
            if (folder == null || !isInsideFolder(folder, new File(resolved))) {
                throw new IllegalArgumentException("invalid key: " + key);
            }
            path = resolved;
        }
        logger.info("update  Pathfile:{}", path);
        return path;
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. A separator is
     * appended to the base so that a sibling such as /data/app2 is not taken to be inside
     * /data/app. An IOException while resolving counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Serializes the map to JSON and overwrites the file. It returns true once the text is printed
     * and false if the file cannot be opened; execute does not look at the result.
     */
    private boolean saveToFile(File file, IActionMap actionMap) {
        PrintStream printStream = null;
        try {
            JSONObject json = ActionJsonConverter.toJson(actionMap);

            printStream = new PrintStream(new FileOutputStream(file));
            printStream.print(json.toString());
            return true;
        } catch (FileNotFoundException ex) {
            logger.error(Assignee.yanlei, ex);
        } finally {
            if (printStream != null) {
                printStream.close();
            }
        }
        return false;
    }

    @Override
    public IAction execute(IActionMap actionMap) {
        IActionMap result = null;
        try {
            String action = actionMap.getAction();
            // When the key is null, the unkeyed default file is used.
            String key = actionMap.getString("key", null);
            IActionMap dataMap = actionMap.getActionMap("data");
            // Resolving the path before checking the action means an invalid key aborts every
            // action, including get and delete.
            String path = resolvePath(key);
            logger.info("callJava action:" + action);
            if ("set".equals(action)) {
                saveToFile(new File(path), dataMap);
            } else if ("get".equals(action)) {
                result = loadFromFile(new File(path));
            } else if ("delete".equals(action)) {
                FileUtil.deleteFile(path);
            }
        } catch (Exception ex) {
            logger.error(Assignee.yanlei, ex);
        }
        // Null for set, delete, unknown actions and any failure; for get, the loaded map, or null
        // if reading or parsing failed.
        return result;
    }

    @Override
    public EventType getEventType() {
        return EventType.persist;
    }
}

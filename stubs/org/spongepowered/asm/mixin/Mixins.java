// Stand-in for Mixin. A config's mixins are read from the classpath; each @Inject at HEAD is checked
// against the stand-in method it names and then runs at the start of that method, through head().
package org.spongepowered.asm.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Mixins {
    private record Handler(Object mixin, Method method) {}

    private static final Map<String, List<Handler>> HEAD = new HashMap<>();

    public static JsonObject readJson(String resource) {
        return JsonParser.parseReader(new InputStreamReader(
                Mixins.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void addConfiguration(String config) throws ReflectiveOperationException {
        JsonObject json = readJson(config);
        for (String side : List.of("mixins", "client")) {
            if (!json.has(side)) continue;
            for (JsonElement name : json.getAsJsonArray(side)) {
                Class<?> mixin = Class.forName(json.get("package").getAsString() + "." + name.getAsString());
                // The mixin class is instantiated and its handlers run on that instance, whereas
                // real Mixin never instantiates a mixin and instead merges its methods into the
                // target class.
                Object instance = mixin.getDeclaredConstructor().newInstance();
                for (Class<?> target : mixin.getAnnotation(Mixin.class).value()) {
                    for (Method method : mixin.getDeclaredMethods()) {
                        Inject inject = method.getAnnotation(Inject.class);
                        // Injections at any point other than HEAD are skipped here without an
                        // error, while real Mixin applies them.
                        if (inject == null || !inject.at().value().equals("HEAD")) continue;
                        method.setAccessible(true);
                        for (String selector : inject.method()) {
                            HEAD.computeIfAbsent(targetKey(target, selector), k -> new ArrayList<>())
                                    .add(new Handler(instance, method));
                        }
                    }
                }
            }
        }
    }

    /** A selector is a method name, or a name with its descriptor; one that matches nothing fails. */
    private static String targetKey(Class<?> target, String selector) {
        for (Method m : target.getDeclaredMethods()) {
            String descriptor = MethodType.methodType(m.getReturnType(), m.getParameterTypes()).toMethodDescriptorString();
            if (selector.equals(m.getName()) || selector.equals(m.getName() + descriptor)) {
                return target.getName() + "." + m.getName();
            }
        }
        throw new IllegalStateException("@Inject target not found: " + target.getName() + "." + selector);
    }

    /** Called first by a stand-in method: runs the handlers injected at its head. */
    public static void head(Class<?> target, String method, Object... args) {
        for (Handler handler : HEAD.getOrDefault(target.getName() + "." + method, List.of())) {
            Object[] withInfo = Arrays.copyOf(args, args.length + 1);
            withInfo[args.length] = new CallbackInfo();
            try {
                handler.method.invoke(handler.mixin, withInfo);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

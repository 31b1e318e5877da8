// Stand-in for the task server at tasks.example:8000, kept in memory. Run: java stubs/server/TaskServer.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TaskServer {
    public final Map<String, Integer> records = new HashMap<>();
    public String code;
    public final HttpServer http;
    private final List<Task> tasks = new ArrayList<>();

    static class Task {
        String type;
        String name;
        Integer count;
        boolean done;
    }

    public TaskServer(int port) throws IOException {
        records.put("game", 35);
        records.put("soft", 25);
        addTask("game");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/sjly/gettask", exchange -> reply(exchange, taskList()));
        http.createContext("/sjly/addtask", exchange -> reply(exchange, addTask(form(exchange).get("type"))));
        http.createContext("/sjly/settask", exchange -> reply(exchange, runTask(form(exchange).get("id"))));
        http.createContext("/sjly/addcode", exchange -> reply(exchange, newCode()));
        http.createContext("/sjly/setunhz", exchange -> reply(exchange, clear(form(exchange))));
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new TaskServer(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String answer) throws IOException {
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String message(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }

    private int deleteAndCount(String type, int max) {
        int left = 0;
        for (Map.Entry<String, Integer> kind : records.entrySet()) {
            if ("all".equals(type) || kind.getKey().equals(type)) {
                int n = Math.min(max, kind.getValue());
                max -= n;
                kind.setValue(kind.getValue() - n);
                left += kind.getValue();
            }
        }
        return left;
    }

    private String taskList() {
        List<String> items = new ArrayList<>();
        for (Task task : tasks) {
            items.add("{\"id\":" + (items.size() + 1) + ",\"name\":\"" + task.name + "\",\"status\":\"" + (task.done ? "已完成" : "未完成") + "\"}");
        }
        return "{\"items\":[" + String.join(",", items) + "]}";
    }

    private String addTask(String type) {
        Task task = new Task();
        task.type = type;
        task.name = "all".equals(type) ? "删除全部数据" : "game".equals(type) ? "删除游戏数据" : "soft".equals(type) ? "删除软件数据" : null;
        if (task.name == null) {
            return message(400, "未知的数据类型");
        }
        tasks.add(task);
        return message(200, "任务已添加");
    }

    private String runTask(String id) {
        for (int i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            if (String.valueOf(i + 1).equals(id)) {
                if (task.count == null) {
                    task.count = deleteAndCount(task.type, 0);
                }
                int num = deleteAndCount(task.type, 10);
                if (num > 0) {
                    return "{\"code\":100,\"count\":" + task.count + ",\"num\":" + num + "}";
                }
                task.done = true;
                return message(200, "任务执行完毕");
            }
        }
        return message(404, "任务不存在");
    }

    private String newCode() {
        code = String.format("%06d", new Random().nextInt(1000000));
        System.out.println("验证码: " + code);
        return message(200, "验证码已发送");
    }

    private String clear(Map<String, String> form) {
        if (code == null || !code.equals(form.get("code"))) {
            return message(400, "验证码错误");
        }
        code = null;
        int n = deleteAndCount(form.get("type"), 0);
        deleteAndCount(form.get("type"), n);
        return message(200, "已清空 " + n + " 条数据");
    }
}

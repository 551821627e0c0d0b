// Stand-in for the mower service's TCP gateway and the mowers behind it (the servers TcpSender talks
// to), not the real servers' code: a balance server on port 33391 answers AppBalance with the work
// server's address and port; the work server answers AppJoin, HeartBeat, the subscriptions and
// DeviceStatus (frames FF FF) and relays device commands (frames 90 00) to a plain stand-in mower,
// whose replies it sends back as frames 10 00. Both listen on the address the hosts file gives
// tcp.mower-service.example. A frame, as CommandBuilder builds it: 55 AA, the length (data + 3),
// a 2-byte code, the ASCII data "<app id>,<serial or -00000000000>,<fields>," and a checksum byte.
package com.pelralia.sumeidamower.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Gateway {

    private static final int BALANCE_PORT = 33391;
    private static final int WORK_PORT = 33392;
    /** The heartbeat interval, in seconds, the work server hands the app. */
    public static final int INTERVAL = 30;
    private static final long REPLY_GAP_MS = 300;

    private static final Map<String, Mower> MOWERS = new HashMap<>();
    private static final List<Link> LINKS = new ArrayList<>();
    private static String sAddress;
    private static boolean sAnswering;

    /**
     * A mower behind the gateway: its settings and counters, in the texts its replies carry.
     */
    public static class Mower {
        public final String sn;
        public boolean online;
        public String name;
        /** The state word it reports, e.g. "Standby Now", "Cutting Now", "Charging Now". */
        public String status = "Standby Now";
        public int battery = 100;
        public int chargeTimes;
        public int workHours;
        public int workMinutes;
        /** "longitude,latitude" */
        public String gps = "0,0";
        public boolean report = true;
        /** Three "start-end" slots, e.g. "08:00-12:00,13:00-17:00,00:00-00:00". */
        public String workingTime = "08:00-12:00,13:00-17:00,00:00-00:00";
        /** "On" or "Off" for each day, Monday first. */
        public String days = "Off,Off,Off,Off,Off,Off,Off";
        /** "+<dialing code><number>" or empty; user 1 is the admin: once set, only it may set. */
        public final String[] users = {"", "", "", ""};
        /** The SMS language's position in the app's list. */
        public String language = "0";
        /** The geo protection range. */
        public String geo = "0";

        Mower(String sn) {
            this.sn = sn;
            this.name = sn;
        }

        /**
         * Carries out one command from the app {@code from} ("<country code><phone>") and gives
         * its replies.
         */
        List<String> answer(String from, String command) {
            switch (command) {
                case "Start":
                    status = "Cutting Now";
                    return Arrays.asList("Start OK");
                case "Stop":
                    status = "Standby Now";
                    return Arrays.asList("Stop OK");
                case "Home":
                    status = "Home Now";
                    return Arrays.asList("Home OK");
                case "Status":
                    return Arrays.asList(status);
                case "Get GPS":
                    return Arrays.asList("GPS:" + gps);
                case "set report on":
                    report = true;
                    return Arrays.asList("Set OK", status, "BatVol:" + battery, "ChargeTimes:" + chargeTimes,
                            "WorkTime:" + workHours + "," + workMinutes);
                case "set report off":
                    report = false;
                    return Arrays.asList("Set OK");
                case "Check working time":
                    return Arrays.asList("Time:" + workingTime);
                case "Check working day":
                    return Arrays.asList("Day:" + days);
                case "Check language":
                    return Arrays.asList("Language:" + language);
                case "Check GEO":
                    return Arrays.asList("GEO:" + geo);
            }
            if (command.matches("Check user[1-4]")) {
                int n = command.charAt(10) - '0';
                return Arrays.asList("User" + n + ":" + users[n - 1]);
            }
            if (!command.startsWith("Set ") || !command.contains(":")) {
                return Arrays.asList("Unknown Command");
            }
            if (!users[0].isEmpty() && !users[0].replace("+", "").equals(from)) {
                return Arrays.asList("You are not Admin");
            }
            String key = command.substring(4, command.indexOf(':'));
            String value = command.substring(command.indexOf(':') + 1).replaceAll(",$", "");
            if (key.matches("user[1-4]")) {
                users[key.charAt(4) - '1'] = value;
            } else if (key.equals("mower name")) {
                name = value;
            } else if (key.equals("working time")) {
                workingTime = value;
            } else if (key.equals("working day")) {
                days = value;
            } else if (key.equals("language")) {
                language = value;
            } else if (key.equals("GEO")) {
                geo = value;
            } else {
                return Arrays.asList("Unknown Command");
            }
            return Arrays.asList("Set OK");
        }
    }

    /**
     * One app connection, to either server, read on its own thread.
     */
    private static class Link extends Thread {
        final Socket socket;
        final Set<String> statusSubscriptions = new HashSet<>();
        String appId;
        int unsent;

        Link(Socket socket) {
            this.socket = socket;
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] head = new byte[3];
                    in.readFully(head);
                    byte[] rest = new byte[head[2] & 0xFF];
                    in.readFully(rest);
                    handle(this, rest[0], new String(rest, 2, rest.length - 3, StandardCharsets.US_ASCII));
                }
            } catch (IOException e) {
                // the app or reset() closed the link
            } finally {
                close();
            }
        }

        synchronized void send(int code, String data) throws IOException {
            byte[] bytes = data.getBytes(StandardCharsets.US_ASCII);
            byte length = (byte) (bytes.length + 3);
            byte sum = 0;
            for (byte b : bytes) {
                sum += b;
            }
            OutputStream out = socket.getOutputStream();
            out.write(new byte[]{0x55, (byte) 0xAA, length, (byte) (code >> 8), (byte) code});
            out.write(bytes);
            out.write((byte) (sum - 2 + length));
            out.flush();
        }

        void close() {
            synchronized (Gateway.class) {
                LINKS.remove(this);
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    // ---- the test-facing API ----

    /**
     * Starts both servers once per JVM; later calls do nothing.
     */
    public static synchronized void start() {
        if (sAddress != null) {
            return;
        }
        try {
            InetAddress address = InetAddress.getByName("tcp.mower-service.example");
            listen(new ServerSocket(BALANCE_PORT, 50, address));
            listen(new ServerSocket(WORK_PORT, 50, address));
            sAddress = address.getHostAddress();
            reset();
        } catch (IOException e) {
            throw new IllegalStateException("gateway stand-in did not start", e);
        }
    }

    /**
     * Drops every app link and forgets every mower; the gateway answers again.
     */
    public static synchronized void reset() {
        for (Link link : new ArrayList<>(LINKS)) {
            link.close();
        }
        MOWERS.clear();
        sAnswering = true;
    }

    public static synchronized Mower addMower(String sn, boolean online) {
        Mower mower = new Mower(sn);
        mower.online = online;
        MOWERS.put(sn, mower);
        return mower;
    }

    public static synchronized Mower mower(String sn) {
        return MOWERS.get(sn);
    }

    /**
     * The mower speaks unasked, e.g. "GPS ERROR" once it has left its geo protection range: the
     * apps subscribed to it get the text as one of its replies.
     */
    public static synchronized void say(String sn, String reply) throws IOException {
        for (Link link : LINKS) {
            if (link.statusSubscriptions.contains(sn)) {
                link.send(0x1000, link.appId + "," + sn + "," + reply + ",");
            }
        }
    }

    /**
     * false: the work server reads and drops every frame, as a hung gateway would (no reply, no
     * heartbeat answer).
     */
    public static synchronized void setAnswering(boolean answering) {
        sAnswering = answering;
    }

    /**
     * true once the mowers have sent every reply they owe.
     */
    public static synchronized boolean quiet() {
        for (Link link : LINKS) {
            if (link.unsent > 0) {
                return false;
            }
        }
        return true;
    }

    // ---- the servers ----

    private static void listen(final ServerSocket server) {
        Thread accept = new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Link link = new Link(server.accept());
                        synchronized (Gateway.class) {
                            LINKS.add(link);
                        }
                        link.start();
                    }
                } catch (IOException e) {
                    // the server socket closed
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    private static void handle(Link link, byte code, String data) throws IOException {
        String[] f = data.split(",");
        if (code == (byte) 0x90) {
            // "<app id>,<serial>,<command>," where the command may hold commas itself
            String command = data.substring(data.indexOf(',', data.indexOf(',') + 1) + 1, data.length() - 1);
            List<String> replies = new ArrayList<>();
            synchronized (Gateway.class) {
                Mower mower = MOWERS.get(f[1]);
                if (sAnswering && mower != null && mower.online) {
                    replies = mower.answer(f[0], command);
                    link.unsent += replies.size();
                }
            }
            // A mower sends each reply as a message of its own, a moment apart (the app keeps only
            // the newest of the replies its screen has not taken yet).
            for (int i = 0; i < replies.size(); i++) {
                if (i > 0) {
                    try {
                        Thread.sleep(REPLY_GAP_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                link.send(0x1000, f[0] + "," + f[1] + "," + replies.get(i) + ",");
                synchronized (Gateway.class) {
                    link.unsent--;
                }
            }
        } else {
            synchronized (Gateway.class) {
                if (sAnswering) {
                    answerLink(link, f);
                }
            }
        }
    }

    private static void answerLink(Link link, String[] f) throws IOException {
        switch (f[f.length - 1]) {
            case "AppBalance":
                link.send(0xFFFF, sAddress + "," + WORK_PORT + ",AppBalance,");
                break;
            case "AppJoin":
                link.appId = f[0];
                link.send(0xFFFF, f[0] + "," + f[1] + ",Join OK,");
                break;
            case "HeartBeat":
                link.send(0xFFFF, f[0] + "," + INTERVAL + ",HeartBeat,");
                break;
            case "Subscribe":
                // "<app id>,<serial>,on|off,StatusEvent|ReportEvent,Subscribe,"
                if (f[3].equals("StatusEvent") && f[2].equals("on")) {
                    link.statusSubscriptions.add(f[1]);
                } else if (f[3].equals("StatusEvent")) {
                    link.statusSubscriptions.remove(f[1]);
                }
                link.send(0xFFFF, f[0] + "," + f[1] + ",Subscribe OK,");
                break;
            case "DeviceStatus":
                Mower mower = MOWERS.get(f[1]);
                link.send(0xFFFF, f[0] + "," + f[1] + "," + (mower != null && mower.online ? "Online" : "Offline")
                        + ",DeviceStatus,");
                break;
        }
    }
}

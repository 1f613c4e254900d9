/*
 * Replacement of the app's backend, for local runs and tests: the REST web service and the socket.io 0.9
 * server that com.norbelor.sdk.HolaService talks to, on Netty's HTTP and WebSocket codecs, bound to 127.0.0.1.
 * Run with -Dnorbelor.webservice=http://127.0.0.1:3000 -Dnorbelor.socket=http://127.0.0.1:3001 on the app side.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BackendServer {

    private final EventLoopGroup group = new NioEventLoopGroup(2);
    private volatile Store store;
    private Channel rest;
    private Channel socket;

    /** Starts both servers on 127.0.0.1; a port of 0 picks a free one. */
    public static BackendServer start(int restPort, int socketPort) {
        BackendServer s = new BackendServer();
        s.rest = s.bind(restPort);
        s.store = new Store("http://127.0.0.1:" + s.restPort());
        s.socket = s.bind(socketPort);
        return s;
    }

    public static void main(String[] args) {
        BackendServer s = start(Integer.getInteger("backend.restPort", 3000), Integer.getInteger("backend.socketPort", 3001));
        System.out.println("REST   http://127.0.0.1:" + s.restPort());
        System.out.println("socket http://127.0.0.1:" + s.socketPort());
    }

    public int restPort() {
        return ((InetSocketAddress) rest.localAddress()).getPort();
    }

    public int socketPort() {
        return ((InetSocketAddress) socket.localAddress()).getPort();
    }

    private Channel bind(int port) {
        return new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(1 << 25), new Handler());
                    }
                }).bind("127.0.0.1", port).syncUninterruptibly().channel();
    }

    /** One per connection: REST requests, the socket.io handshake, then socket.io frames after the upgrade. */
    private final class Handler extends SimpleChannelInboundHandler<Object> {

        private WebSocketServerHandshaker handshaker;

        @Override
        protected void channelRead0(final ChannelHandlerContext ctx, Object msg) throws IOException {
            if (msg instanceof FullHttpRequest) {
                http(ctx, (FullHttpRequest) msg);
            } else if (msg instanceof TextWebSocketFrame) {
                frame(ctx, ((TextWebSocketFrame) msg).text());
            } else if (msg instanceof PingWebSocketFrame) {
                ctx.writeAndFlush(new PongWebSocketFrame(((PingWebSocketFrame) msg).content().retain()));
            } else if (msg instanceof CloseWebSocketFrame) {
                handshaker.close(ctx.channel(), ((CloseWebSocketFrame) msg).retain());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }

        private void http(final ChannelHandlerContext ctx, FullHttpRequest req) throws IOException {
            QueryStringDecoder uri = new QueryStringDecoder(req.uri());
            String path = uri.path();
            if (path.startsWith("/socket.io/1/websocket/")) {
                handshaker = new WebSocketServerHandshakerFactory("ws://" + req.headers().get(HttpHeaderNames.HOST) + path,
                        null, true).newHandshaker(req);
                if (handshaker == null) {
                    WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel());
                    return;
                }
                handshaker.handshake(ctx.channel(), req).addListener(new GenericFutureListener<Future<? super Void>>() {
                    @Override
                    public void operationComplete(Future<? super Void> f) {
                        if (f.isSuccess()) {
                            ctx.writeAndFlush(new TextWebSocketFrame("1::"));
                        }
                    }
                });
                return;
            }
            if (path.equals("/socket.io/1/") || path.equals("/socket.io/1")) {
                String sid = UUID.randomUUID().toString().replace("-", "");
                // Offers only the websocket transport, and though 60-second heartbeat and close
                // timeouts are announced, this server never sends the heartbeat packets a
                // socket.io 0.9 server sends.
                send(ctx, req, "text/plain; charset=utf-8", (sid + ":60:60:websocket").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            put(params, uri.parameters());
            String type = req.headers().get(HttpHeaderNames.CONTENT_TYPE, "");
            if (type.startsWith("multipart/")) {
                HttpPostRequestDecoder body = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), req);
                try {
                    for (InterfaceHttpData d : body.getBodyHttpDatas()) {
                        if (d instanceof FileUpload) {
                            files.put(d.getName(), ((FileUpload) d).get());
                        } else if (d instanceof Attribute) {
                            params.put(d.getName(), ((Attribute) d).getValue());
                        }
                    }
                } finally {
                    body.destroy();
                }
            } else if (req.method().equals(HttpMethod.POST)) {
                put(params, new QueryStringDecoder(req.content().toString(StandardCharsets.UTF_8), false).parameters());
            }
            Object answer;
            try {
                synchronized (store) {
                    answer = store.rest(path, params, files);
                }
            } catch (RuntimeException e) {
                answer = Store.o("status", "fail", "message", String.valueOf(e));
            }
            if (answer instanceof byte[]) {
                byte[] img = (byte[]) answer;
                send(ctx, req, img.length > 0 && img[0] == (byte) 0x89 ? "image/png" : "image/jpeg", img);
            } else if (answer == null) {
                send(ctx, req, HttpResponseStatus.NOT_FOUND, "application/json; charset=utf-8",
                        Store.o("status", "fail", "message", "Not found").toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ctx, req, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        }

        /** Handles a socket.io 0.9 frame "type:id:endpoint:data"; events ("5") are answered with "6:::id+[ack]". */
        private void frame(ChannelHandlerContext ctx, String text) {
            String[] f = text.split(":", 4);
            if (f[0].equals("0")) {
                ctx.close();
                return;
            }
            // Only event and disconnect packets are acted on; message, JSON and heartbeat packets
            // are dropped, where a socket.io 0.9 server would hand messages to its listeners.
            if (!f[0].equals("5") || f.length < 4) {
                return;
            }
            JsonObject ack;
            try {
                // The event name is never read: each event's first argument goes to the store,
                // whereas a socket.io server would dispatch by name.
                JsonElement args = JsonParser.parseString(f[3]).getAsJsonObject().get("args");
                synchronized (store) {
                    ack = store.socket(args.getAsJsonArray().get(0).getAsJsonObject());
                }
            } catch (RuntimeException e) {
                ack = Store.o("status", "1", "message", String.valueOf(e));
            }
            if (!f[1].isEmpty()) {
                ctx.writeAndFlush(new TextWebSocketFrame("6:::" + f[1].replace("+", "") + "+[" + ack + "]"));
            }
        }
    }

    private static void put(Map<String, String> params, Map<String, List<String>> values) {
        for (Map.Entry<String, List<String>> e : values.entrySet()) {
            params.put(e.getKey(), e.getValue().get(0));
        }
    }

    private static void send(ChannelHandlerContext ctx, FullHttpRequest req, String type, byte[] body) {
        send(ctx, req, HttpResponseStatus.OK, type, body);
    }

    private static void send(ChannelHandlerContext ctx, FullHttpRequest req, HttpResponseStatus status, String type, byte[] body) {
        FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(body));
        res.headers().set(HttpHeaderNames.CONTENT_TYPE, type).setInt(HttpHeaderNames.CONTENT_LENGTH, body.length);
        boolean keepAlive = HttpUtil.isKeepAlive(req);
        HttpUtil.setKeepAlive(res, keepAlive);
        ChannelFuture done = ctx.writeAndFlush(res);
        if (!keepAlive) {
            done.addListener(ChannelFutureListener.CLOSE);
        }
    }
}

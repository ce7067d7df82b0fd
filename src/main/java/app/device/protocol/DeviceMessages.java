/*
 * Routes incoming multi-part frames by their first byte to one of two shared assemblers, decodes a
 * finished location payload into a LocationInfo, and builds outgoing route requests for a place.
 * Because both assemblers are static, parseFrame must report a complete message before
 * decodeLocation reads the matching buffer, and any later frame can replace that buffer. A route
 * request takes one of two formats: raw coordinate text plus length-prefixed strings when the
 * registered platform is Taroko, otherwise an HTTP POST request as text.
 */
package app.device.protocol;

import app.core.Logger2;
import app.config.FeatureRegistry;
import app.crash.model.SmartNotifsUtil;
import app.location.LocationInfo;
import app.location.search.Place;
import app.util.ByteArrays;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

public abstract class DeviceMessages {
    public static final FrameAssembler notificationParser = new FrameAssembler();
    public static final FrameAssembler locationParser = new FrameAssembler();

    /**
     * Returns true only when the frame completes a message. Type 0x04 goes to notificationParser,
     * type 0x03 goes to locationParser, and any other type is dropped.
     */
    public static boolean parseFrame(byte[] data) {
        if (data == null || data.length == 0) {
            return false;
        }
        byte frameType = data[0];
        if (frameType == 0x04) {
            return notificationParser.feed(data);
        } else if (frameType == 0x03) {
            return locationParser.feed(data);
        }
        return false;
    }

    public static LocationInfo decodeLocation(LocationFeature feature) {
        byte[] buffer;
        // Destination is read from locationParser and ParkingLocation from notificationParser; any
        // other feature yields null.
        if (feature == LocationFeature.Destination)
            buffer = (byte[]) locationParser.buffer;
        else if (feature == LocationFeature.ParkingLocation)
            buffer = (byte[]) notificationParser.buffer;
        else return null;

        // The payload needs at least 23 bytes: the frame-type byte at index 0, then latitude text
        // copied from 1 up to 12 and longitude text from 12 up to 23.
        if (buffer == null || buffer.length < 23) {
            return null;
        }
        double latitude;
        double longitude;
        // Both coordinates are decimal text; if either fails to parse, the whole decode returns
        // null.
        try {
            latitude = Double.parseDouble(new String(ByteArrays.copyRange(buffer, 1, 12), StandardCharsets.UTF_8));
            longitude = Double.parseDouble(new String(ByteArrays.copyRange(buffer, 12, 23), StandardCharsets.UTF_8));
        } catch (NumberFormatException e) {
            return null;
        }
        // The title starts at offset 23, and the subtitle follows after the title's
        // convertedLength. For example, a 5-byte title consumes 7 bytes, so the subtitle starts at
        // 30. An invalid title has length 0, so the subtitle is then read from 23 again.
        ResultString title = ByteCodec.readPrefixedString(buffer, 23, buffer.length);
        ResultString subtitle = ByteCodec.readPrefixedString(buffer, 23 + title.convertedLength, buffer.length);

        LocationInfo location = new LocationInfo(latitude, longitude, title.string, subtitle.string);
        Logger2.debug("", "[" + latitude + ", " + longitude + "] " + title.string + " " + subtitle.string);
        return location;
    }

    public static byte[] buildRouteRequest(Place place) {
        // For Taroko, the layout is latitude text, longitude text, then the place name and an
        // empty brief-info string, both length-prefixed.
        if (FeatureRegistry.featureHelper == PlatformType.Taroko) {
            int longitudeE6 = place.longitudeE6;
            int latitudeE6 = place.latitudeE6;
            DecimalFormat df = new DecimalFormat("");
            String latStr = df.format(SmartNotifsUtil.scaleToDegrees(latitudeE6));
            byte[] latMessage = latStr.getBytes(StandardCharsets.UTF_8);
            String longStr = df.format(SmartNotifsUtil.scaleToDegrees(longitudeE6));
            byte[] longMessage = longStr.getBytes(StandardCharsets.UTF_8);
            // The coordinate text has no length prefix, so its width depends on how the values
            // format.
            byte[] latLong = ByteArrays.concat(latMessage, longMessage);
            String title = place.getName();
            String briefInfo = "";
            latLong = ByteArrays.concat(latLong, ByteCodec.encodeString(title));
            byte[] routeRequest = ByteArrays.concat(latLong, ByteCodec.encodeString(briefInfo));
            return routeRequest;
        } else {
            // Other platforms get an HTTP/1.1 request whose form-encoded body carries lat and lon,
            // plus name when the name is non-empty.
            String request = "POST /new-route HTTP/1.1\r\n" +
                    "Host: gps-device\r\n";

            int longitudeE6 = place.longitudeE6;
            int latitudeE6 = place.latitudeE6;

            StringBuilder sBuffer = new StringBuilder();
            String latStr = "";
            String longStr = "";
            try {
                // Here the integer coordinate fields are sent unscaled, unlike the Taroko branch,
                // which converts them first.
                latStr = String.valueOf(latitudeE6);
            } catch (Exception e) {
                latStr = String.format("", latitudeE6);
                Logger2.error("", "lat error:" + e);
            }
            try {
                longStr = String.valueOf(longitudeE6);
            } catch (Exception e) {
                longStr = String.format("", longitudeE6);
                Logger2.error("", "lat error:" + e);
            }
            try {
                latStr = URLEncoder.encode(latStr, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
            try {
                longStr = URLEncoder.encode(longStr, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
            sBuffer.append("lat=" + latStr + "&lon=" + longStr);
            String title = place.getName();
            // An empty name is left out of the body rather than sent as an empty parameter.
            if (title.length() > 0) {
                try {
                    title = URLEncoder.encode(title, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // ignore
                }
                sBuffer.append("&name=" + title);
            }
            String eventBody = sBuffer.toString();
            // Content-Length is the body length plus 2, covering the first trailing CRLF. For
            // example, the 11-character body lat=1&lon=2 gives 13. URL encoding keeps the body
            // ASCII, so the character count equals the byte count.
            int contentLength = eventBody.length() + 2;
            if (eventBody.length() > 0) {
                eventBody = "Content-Length: " + contentLength + "\r\n\r\n" + eventBody + "\r\n\r\n";
                request += eventBody;
            }
            return ByteArrays.concat(new byte[]{}, request.getBytes(StandardCharsets.UTF_8));
        }
    }
}

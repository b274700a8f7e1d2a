// Stand-in for the EventHub app's HTTP API server (AppConstants.URL; the app calls
// AppConstants.URL + "V1/<endpoint>"), which cannot be had here. It does the real work on in-memory
// state seeded from seed.json: users, OTPs and devices, events and their viewers, notifications,
// feedback, CMS pages and uploaded images. Every answer is computed from that state.
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class StubServer(seedFile: File = File("stubs/server/seed.json")) {

    /** One stored feedback; imageUrl is the absolute URL of the uploaded image or "". */
    data class Feedback(val userId: String, val title: String, val description: String,
                        val imageUrl: String, val createDate: String)

    private class User(val id: String, val phone: String, var status: String, val createAt: String) {
        var phoneVerif = "0"; var profileFilled = "0"; var otp: String? = null
        var username = ""; var email = ""; var dob = ""; var address = ""; var zipcode = ""
        var image = ""; var updateAt = createAt
        val devices = LinkedHashMap<String, Map<String, String>>() // deviceuid -> the other fields
    }

    private class Event(val id: String, val title: String, val description: String, val address: String,
                        val date: String, val image: String, val type: String, val baseViews: Int,
                        val createDate: String, val status: String, val updateDate: String) {
        val viewers = LinkedHashSet<String>()
        val viewCount get() = baseViews + viewers.size
    }

    private class Notification(val id: String, val userId: String, val title: String, val message: String,
                               val image: String, val createDate: String, var updateDate: String,
                               var status: String, val type: String)

    private class Part(val filename: String, val bytes: ByteArray)

    private class Req(val fields: Map<String, String>, val files: Map<String, Part>) {
        fun need(name: String): String = fields[name] ?: throw IllegalArgumentException("missing field $name")
        fun int(name: String): Int = need(name).trim().toInt()
    }

    private class Answer(val code: Int, val type: String, val body: ByteArray)

    private val lock = Any()
    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val users = LinkedHashMap<String, User>()
    private val events = LinkedHashMap<String, Event>()
    private val notifications = ArrayList<Notification>()
    private val cms = LinkedHashMap<String, Map<String, String>>()
    private val feedbacks = ArrayList<Feedback>()
    private val uploads = HashMap<String, ByteArray>() // "uploads/<name>" -> bytes
    private var uploadSeq = 0
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** The app version that checkAppVersion accepts. */
    @Volatile var currentVersion = "1.2"

    val port: Int get() = server?.address?.port ?: throw IllegalStateException("server not started")
    val baseUrl: String get() = "http://127.0.0.1:$port/api/V1/"

    init { loadSeed(seedFile) }

    fun start(port: Int = 0): StubServer {
        check(server == null) { "already started" }
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        http.createContext("/") { ex -> respond(ex) { api(ex) } }
        http.createContext("/uploads/") { ex -> respond(ex) { upload(ex) } }
        http.executor = pool
        http.start()
        server = http; executor = pool
        return this
    }

    fun stop() {
        server?.stop(0); executor?.shutdownNow()
        server = null; executor = null
    }

    // ---- state that tests may read or set ----

    fun otpOf(phone: String): String? = synchronized(lock) { byPhone(phone)?.otp }

    fun userIdOf(phone: String): String? = synchronized(lock) { byPhone(phone)?.id }

    fun setUserActive(phone: String, active: Boolean) {
        synchronized(lock) {
            val user = byPhone(phone) ?: throw IllegalArgumentException("no user with phone $phone")
            user.status = if (active) "1" else "0"
        }
    }

    /** The deviceuids registered for the user with this phone. */
    fun devicesOf(phone: String): Set<String> = synchronized(lock) { byPhone(phone)?.devices?.keys?.toSet() ?: emptySet() }

    val feedback: List<Feedback> get() = synchronized(lock) { feedbacks.toList() }

    // ---- HTTP plumbing ----

    private fun respond(ex: HttpExchange, work: () -> Answer) {
        val answer = try {
            work()
        } catch (e: Exception) {
            System.err.println("StubServer: ${ex.requestMethod} ${ex.requestURI}: $e")
            Answer(500, "text/plain; charset=utf-8", "Internal Server Error".toByteArray())
        }
        try {
            ex.responseHeaders.set("Content-Type", answer.type)
            ex.sendResponseHeaders(answer.code, if (answer.body.isEmpty()) -1 else answer.body.size.toLong())
            if (answer.body.isNotEmpty()) ex.responseBody.write(answer.body)
        } finally {
            ex.close()
        }
    }

    private fun text(code: Int, msg: String) = Answer(code, "text/plain; charset=utf-8", msg.toByteArray())

    private fun api(ex: HttpExchange): Answer {
        val route = routes[ex.requestURI.path.trimEnd('/').substringAfterLast('/')] ?: return text(404, "Not Found")
        if (ex.requestMethod != "POST") return text(405, "Method Not Allowed")
        val req = parse(ex)
        val result = synchronized(lock) { route(req) }
        return Answer(200, "application/json; charset=utf-8", gson.toJson(result).toByteArray(Charsets.UTF_8))
    }

    private fun upload(ex: HttpExchange): Answer {
        if (ex.requestMethod != "GET") return text(405, "Method Not Allowed")
        val path = ex.requestURI.path.removePrefix("/")
        val bytes = synchronized(lock) { uploads[path] } ?: return text(404, "Not Found")
        return Answer(200, contentType(path, bytes), bytes)
    }

    private fun parse(ex: HttpExchange): Req {
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        if (type.startsWith("multipart/form-data", ignoreCase = true)) return parseMultipart(body, type)
        val fields = LinkedHashMap<String, String>()
        for (pair in String(body, Charsets.UTF_8).split('&')) {
            if (pair.isEmpty()) continue
            fields[decode(pair.substringBefore('='))] = if ('=' in pair) decode(pair.substringAfter('=')) else ""
        }
        return Req(fields, emptyMap())
    }

    private fun decode(s: String): String = URLDecoder.decode(s, "UTF-8")

    private fun parseMultipart(body: ByteArray, type: String): Req {
        val boundary = Regex("boundary=\"?([^\";]+)\"?", RegexOption.IGNORE_CASE).find(type)?.groupValues?.get(1)
            ?: throw IllegalArgumentException("multipart without boundary")
        val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
        val nextDelimiter = "\r\n--$boundary".toByteArray(Charsets.ISO_8859_1)
        val fields = LinkedHashMap<String, String>()
        val files = LinkedHashMap<String, Part>()
        var pos = indexOf(body, delimiter, 0)
        require(pos >= 0) { "multipart body without boundary" }
        pos += delimiter.size
        while (!(pos + 1 < body.size && body[pos] == DASH && body[pos + 1] == DASH)) { // "--" closes the body
            val lineEnd = indexOf(body, CRLF, pos)
            require(lineEnd >= 0) { "truncated multipart body" }
            val headerEnd = indexOf(body, CRLFCRLF, lineEnd)
            require(headerEnd >= 0) { "multipart part without headers" }
            val headers = String(body, lineEnd + 2, headerEnd - lineEnd - 2, Charsets.UTF_8)
            val contentStart = headerEnd + 4
            val contentEnd = indexOf(body, nextDelimiter, contentStart)
            require(contentEnd >= 0) { "unterminated multipart part" }
            val disposition = headers.split("\r\n").firstOrNull { it.startsWith("Content-Disposition:", true) }
                ?: throw IllegalArgumentException("part without Content-Disposition")
            val name = headerParam(disposition, "name") ?: throw IllegalArgumentException("part without name")
            val content = body.copyOfRange(contentStart, contentEnd)
            val filename = headerParam(disposition, "filename")
            if (filename != null) files[name] = Part(filename, content) else fields[name] = String(content, Charsets.UTF_8)
            pos = contentEnd + nextDelimiter.size
        }
        return Req(fields, files)
    }

    private fun headerParam(header: String, key: String): String? =
        Regex(";\\s*$key=\"([^\"]*)\"", RegexOption.IGNORE_CASE).find(header)?.groupValues?.get(1)

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }

    // ---- endpoints (run under the lock) ----

    private val routes: Map<String, (Req) -> Map<String, Any>> = mapOf(
        "checkAppVersion" to ::checkAppVersion, "userLogin" to ::userLogin,
        "userVerification" to ::userVerification, "resendOtp" to ::resendOtp,
        "registerDevice" to ::registerDevice, "unlinkDevice" to ::unlinkDevice,
        "unreadNotificationCount" to ::unreadNotificationCount, "eventList" to ::eventList,
        "eventDetail" to ::eventDetail, "eventMarkAsView" to ::eventMarkAsView, "addFeedback" to ::addFeedback,
        "getProfile" to ::getProfile, "updateProfile" to ::updateProfile,
        "notificationList" to ::notificationList, "notificationDetail" to ::notificationDetail,
        "cmsPage" to ::cmsPage)

    private fun answer(result: Int, message: String, vararg extra: Pair<String, Any>): Map<String, Any> =
        linkedMapOf<String, Any>("result" to result, "Message" to message).apply { putAll(extra) }

    private fun checkAppVersion(r: Req): Map<String, Any> =
        if (r.need("app_Version").trim() == currentVersion) answer(1, "Your app is up to date.")
        else answer(0, "A new version ($currentVersion) of EventHub is available. Please update the app to continue.")

    private fun userLogin(r: Req): Map<String, Any> {
        val phone = r.need("user_Phone").trim()
        if (!phone.matches(Regex("\\d{10}"))) return answer(0, "Please enter a valid 10 digit mobile number.")
        val user = byPhone(phone) ?: User(nextUserId(), phone, "1", now()).also { users[it.id] = it }
        val otp = newOtp(user.otp)
        user.otp = otp
        return answer(1, "OTP sent to your mobile number.", "Detail" to mapOf("user_ID" to user.id, "user_OTP" to otp))
    }

    private fun userVerification(r: Req): Map<String, Any> {
        val user = users[r.need("user_ID")] ?: return answer(0, "User not found.")
        val otp = r.need("user_OTP").trim()
        if (user.otp == null || user.otp != otp) return answer(0, "Invalid OTP. Please try again.")
        user.otp = null
        user.phoneVerif = "1"
        return answer(1, "Your mobile number has been verified.", "User_Details_all" to userJson(user))
    }

    private fun resendOtp(r: Req): Map<String, Any> {
        val user = users[r.need("user_ID")] ?: return answer(0, "User not found.")
        user.otp = newOtp(user.otp)
        return answer(1, "A new verification code has been sent to ${user.phone}.")
    }

    private fun registerDevice(r: Req): Map<String, Any> {
        val user = users[r.need("user_ID")] ?: return answer(0, "User not found.", "user_status" to 0)
        if (user.status != "1")
            return answer(0, "Your account has been deactivated. Please contact the administrator.", "user_status" to 0)
        user.devices[r.need("deviceuid")] =
            listOf("appname", "appversion", "devicename", "devicetoken").associateWith { r.fields[it] ?: "" }
        return answer(1, "Device registered successfully.", "user_status" to 1)
    }

    private fun unlinkDevice(r: Req): Map<String, Any> {
        val user = users[r.need("user_ID")] ?: return answer(0, "User not found.")
        val removed = user.devices.remove(r.need("deviceuid")) != null
        return answer(1, if (removed) "Device unlinked successfully." else "Device was not linked to this account.")
    }

    private fun unreadNotificationCount(r: Req): Map<String, Any> {
        val user = users[r.need("user_ID")] ?: return answer(0, "User not found.")
        val count = notifications.count { it.userId == user.id && it.status == "0" }
        return answer(1, "Unread notification count.", "UnreadNotification" to count.toString())
    }

    private fun eventList(r: Req): Map<String, Any> {
        val type = r.need("event_Type").trim()
        if (type != "1" && type != "2") return answer(0, "Invalid event type.")
        val ofType = events.values.filter { it.type == type && it.status == "1" }
        // Upcoming events soonest first, past events latest first.
        val sorted = if (type == "1") ofType.sortedBy { it.date } else ofType.sortedByDescending { it.date }
        val page = page(sorted, r.int("pageno"), r.int("limit"))
        val details = linkedMapOf<String, Any>("Event_count" to sorted.size, "Event_Data" to page.map(::eventJson))
        return if (page.isEmpty()) answer(0, "No events found", "Details_all" to details)
        else answer(1, "Event list.", "Details_all" to details)
    }

    private fun eventDetail(r: Req): Map<String, Any> {
        val event = events[r.need("event_ID")] ?: return answer(0, "Event not found.")
        return answer(1, "Event detail.", "Details_all" to eventJson(event))
    }

    private fun eventMarkAsView(r: Req): Map<String, Any> {
        val event = events[r.need("event_ID")] ?: return answer(0, "Event not found.")
        val user = users[r.need("user_ID")]
            ?: return answer(0, "User not found.", "views" to event.viewCount.toString())
        event.viewers += user.id
        return answer(1, "Event marked as viewed.", "views" to event.viewCount.toString())
    }

    private fun addFeedback(r: Req): Map<String, Any> {
        val user = users[r.need("user_ID")] ?: return answer(0, "User not found.")
        val title = r.need("fb_Title").trim()
        val description = r.need("fb_Description").trim()
        if (title.isEmpty()) return answer(0, "Please provide a title.")
        if (description.isEmpty()) return answer(0, "Please provide a description.")
        val image = r.files["fb_Image"]?.let { store("feedback", it) } ?: ""
        feedbacks += Feedback(user.id, title, description, url(image), now())
        return answer(1, "Feedback submitted successfully.", "Details_all" to "Thank you for your feedback.")
    }

    private fun getProfile(r: Req): Map<String, Any> {
        val user = users[r.need("user_ID")] ?: return answer(0, "User not found.")
        return answer(1, "Profile details.", "User_Details_all" to userJson(user))
    }

    private fun updateProfile(r: Req): Map<String, Any> {
        val user = users[r.need("user_ID")] ?: return answer(0, "User not found.")
        val dob = r.fields["user_DOB"]?.trim()
        if (!dob.isNullOrEmpty() && !isDob(dob)) return answer(0, "Please provide the date of birth as yyyy/MM/dd.")
        r.fields["user_Username"]?.let { user.username = it.trim() }
        dob?.let { user.dob = it }
        r.fields["user_Address"]?.let { user.address = it.trim() }
        r.fields["user_Email"]?.let { user.email = it.trim() }
        r.fields["user_Zipcode"]?.let { user.zipcode = it.trim() }
        r.files["user_Image"]?.let { store("profile_${user.id}", it) }?.let { user.image = it }
        user.profileFilled = "1"
        user.updateAt = now()
        return answer(1, "Profile updated successfully", "User_Details_all" to userJson(user))
    }

    private fun notificationList(r: Req): Map<String, Any> {
        val user = users[r.need("user_ID")]
            ?: return answer(0, "User not found.", "Notificationlist" to emptyList<Any>())
        val newestFirst = notifications.filter { it.userId == user.id }
            .sortedWith(compareByDescending<Notification> { it.createDate }.thenByDescending { it.id.toIntOrNull() ?: 0 })
        val page = page(newestFirst, r.int("pageno"), r.int("limit"))
        return if (page.isEmpty()) answer(0, "No notifications found.", "Notificationlist" to emptyList<Any>())
        else answer(1, "Notification list.", "Notificationlist" to page.map { notificationJson(it, false) })
    }

    private fun notificationDetail(r: Req): Map<String, Any> {
        val user = users[r.need("user_ID")] ?: return answer(0, "User not found.")
        val id = r.need("notification_ID")
        val n = notifications.firstOrNull { it.id == id && it.userId == user.id }
            ?: return answer(0, "Notification not found.")
        if (n.status != "1") { n.status = "1"; n.updateDate = now() }
        return answer(1, "Notification detail.", "NotificationDetail" to notificationJson(n, true))
    }

    private fun cmsPage(r: Req): Map<String, Any> {
        val page = cms[r.need("cmsname").trim()] ?: return answer(0, "Page not found.")
        return answer(1, "Page content.", "Details_all" to page)
    }

    // ---- JSON shapes (keys exactly as the app's @SerializedName) ----

    private fun userJson(u: User) = linkedMapOf(
        "user_ID" to u.id, "user_Phone" to u.phone, "user_Username" to u.username, "user_Email" to u.email,
        "user_DOB" to u.dob, "user_Address" to u.address, "user_Zipcode" to u.zipcode, "user_Image" to url(u.image),
        "user_Status" to u.status, "user_IsProfileFilled" to u.profileFilled, "user_PhoneVerif" to u.phoneVerif,
        "user_Create_At" to u.createAt, "user_Update_At" to u.updateAt)

    private fun eventJson(e: Event) = linkedMapOf(
        "event_ID" to e.id, "event_Title" to e.title, "event_Description" to e.description,
        "event_Address" to e.address, "event_Date" to e.date, "event_Image" to url(e.image), "event_Type" to e.type,
        "event_ViewCount" to e.viewCount.toString(), "event_Createdate" to e.createDate, "event_Status" to e.status,
        "event_UpdateDate" to e.updateDate)

    private fun notificationJson(n: Notification, detail: Boolean) = linkedMapOf(
        "notification_ID" to n.id, "notification_Title" to n.title, "notification_Message" to n.message,
        "notification_CreateDate" to n.createDate, "notification_Status" to n.status, "notification_Type" to n.type
    ).apply {
        if (detail) putAll(listOf("notification_Image" to url(n.image), "notification_UpdateDate" to n.updateDate,
                                  "user_ID" to n.userId))
    }

    // ---- helpers ----

    private fun byPhone(phone: String): User? = users.values.firstOrNull { it.phone == phone }

    private fun nextUserId(): String = ((users.keys.mapNotNull { it.toIntOrNull() }.maxOrNull() ?: 0) + 1).toString()

    private fun newOtp(previous: String?): String {
        while (true) {
            val otp = (1000 + random.nextInt(9000)).toString()
            if (otp != previous) return otp
        }
    }

    private fun <T> page(items: List<T>, pageNo: Int, limit: Int): List<T> {
        require(pageNo >= 1 && limit >= 1) { "pageno and limit must be positive" }
        val from = (pageNo - 1).toLong() * limit
        if (from >= items.size) return emptyList()
        return items.subList(from.toInt(), minOf(items.size.toLong(), from + limit).toInt())
    }

    private fun isDob(s: String): Boolean = try {
        LocalDate.parse(s, DOB_FORMAT); true
    } catch (e: Exception) { false }

    private fun now(): String = LocalDateTime.now().format(DATE_TIME)

    private fun url(relative: String): String = when {
        relative.isEmpty() || relative.startsWith("http://") || relative.startsWith("https://") -> relative
        else -> "http://127.0.0.1:$port/$relative"
    }

    /** Keeps an uploaded file under uploads/ and gives its relative path, or null for an empty part. */
    private fun store(prefix: String, part: Part): String? {
        if (part.bytes.isEmpty()) return null
        val ext = part.filename.substringAfterLast('.', "").lowercase().takeIf { it.matches(Regex("[a-z0-9]{1,5}")) }
            ?: when { isJpeg(part.bytes) -> "jpg"; isPng(part.bytes) -> "png"; else -> "bin" }
        val path = "uploads/${prefix}_${++uploadSeq}.$ext"
        uploads[path] = part.bytes
        return path
    }

    private fun isJpeg(b: ByteArray) = b.size > 2 && b[0] == 0xFF.toByte() && b[1] == 0xD8.toByte()
    private fun isPng(b: ByteArray) = b.size > 4 && b[0] == 0x89.toByte() && b[1] == 'P'.code.toByte()

    private fun contentType(path: String, bytes: ByteArray): String = when {
        isJpeg(bytes) -> "image/jpeg"
        isPng(bytes) -> "image/png"
        path.endsWith(".gif", true) -> "image/gif"
        else -> "application/octet-stream"
    }

    /** A solid-colour image standing in for a seed image path that has no file. */
    private fun solidImage(path: String): ByteArray {
        val (w, h) = 320 to 180
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        val rgb = 0x303030 or (path.hashCode() and 0xCFCFCF)
        img.setRGB(0, 0, w, h, IntArray(w * h) { rgb }, 0, w)
        val out = ByteArrayOutputStream()
        ImageIO.write(img, if (path.endsWith(".png", true)) "png" else "jpg", out)
        return out.toByteArray()
    }

    // ---- seed ----

    private fun JsonObject.str(key: String, default: String = ""): String =
        get(key)?.takeIf { !it.isJsonNull }?.asString ?: default

    private fun JsonObject.objects(key: String): List<JsonObject> =
        getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()

    private fun loadSeed(file: File) {
        val root = JsonParser.parseString(file.readText(Charsets.UTF_8)).asJsonObject
        for (o in root.objects("users")) {
            val user = User(o.str("id", nextUserId()), o.str("phone"), o.str("status", "1"), o.str("createAt", now()))
            user.phoneVerif = o.str("phoneVerif", "0")
            o.getAsJsonObject("profile")?.let { p ->
                user.username = p.str("username"); user.email = p.str("email"); user.dob = p.str("dob")
                user.address = p.str("address"); user.zipcode = p.str("zipcode"); user.image = p.str("image")
                user.profileFilled = "1"
            }
            user.updateAt = o.str("updateAt", user.createAt)
            users[user.id] = user
        }
        for (o in root.objects("events")) {
            val created = o.str("createDate", now())
            val event = Event(o.str("id"), o.str("title"), o.str("description"), o.str("address"), o.str("date"),
                o.str("image"), o.str("type"), o.str("viewCount", "0").toInt(), created, o.str("status", "1"),
                o.str("updateDate", created))
            events[event.id] = event
        }
        root.getAsJsonObject("notifications")?.entrySet()?.forEach { (phone, list) ->
            val user = byPhone(phone) ?: throw IllegalArgumentException("seed notifications for unknown phone $phone")
            for (o in list.asJsonArray.map { it.asJsonObject }) {
                val created = o.str("createDate", now())
                notifications += Notification(o.str("id", (notifications.size + 1).toString()), user.id, o.str("title"),
                    o.str("message"), o.str("image"), created, o.str("updateDate", created), o.str("status", "0"),
                    o.str("type", "1"))
            }
        }
        for (o in root.objects("cms")) cms[o.str("CMS_Name")] = o.entrySet().associate { (k, v) -> k to v.asString }
        val imagePaths = users.values.map { it.image } + events.values.map { it.image } + notifications.map { it.image }
        for (path in imagePaths.toSet()) {
            if (path.startsWith("uploads/") && path !in uploads) uploads[path] = solidImage(path)
        }
    }

    private companion object {
        val DATE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val DOB_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("uuuu/MM/dd").withResolverStyle(ResolverStyle.STRICT)
        val CRLF = "\r\n".toByteArray()
        val CRLFCRLF = "\r\n\r\n".toByteArray()
        const val DASH: Byte = 45 // '-'
    }
}

/** Starts the stand-in server on args[0] (default 8080), seeded from args[1] (default stubs/server/seed.json). */
fun main(args: Array<String>) {
    val seed = File(args.getOrElse(1) { "stubs/server/seed.json" })
    val server = StubServer(seed).start(args.getOrNull(0)?.toInt() ?: 8080)
    println(server.baseUrl)
}

/*
 * Stand-in for the organisation's management server: the REST API the app's repositories call
 * (devices, users, groups, profiles, device commands, enrollment templates, product and user meta,
 * MSP customers, app accounts, push registration, remote sessions), plus the token endpoints the
 * sign-in SDK stand-in uses; the seed's "demo" account ("Try a demo") is answered for its fixed
 * auth_token. A small HTTP server on localhost with in-memory data seeded from
 * stubs/localserver/seed.json; plain JVM code, so it runs inside tests and on its own.
 * Devices, groups and users are scoped by the app account (MAA instance, Mdm_instance header; a record
 * names its app_account_id, the first account where it names none) and by the MSP customer
 * (X-Customer header, ALL for every one) that a request works in; a request without them sees all.
 * Product meta always reports the organisation's licence as expired.
 */
package localserver

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64

private typealias Rec = MutableMap<String, JsonElement>

/** An error answered as {error_code, error_description, localized_error_description}. */
class ApiError(val status: Int, val code: String, val description: String) : Exception(description)

private fun bad(message: String) = ApiError(400, "COM0005", message)
private fun notFound(what: String) = ApiError(404, "COM0008", "$what was not found.")
private fun conflict(message: String) = ApiError(409, "COM0010", message)
private fun notApplicable() = ApiError(400, "CMD0001", "The command is not applicable for this device.")

private fun el(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to el(it.value) })
    is Iterable<*> -> JsonArray(v.map { el(it) })
    else -> JsonPrimitive(v.toString())
}

private fun obj(vararg pairs: Pair<String, Any?>): JsonObject = el(mapOf(*pairs)) as JsonObject
private fun rec(vararg pairs: Pair<String, Any?>): Rec = LinkedHashMap(obj(*pairs))
private fun JsonElement.rec(): Rec = LinkedHashMap(jsonObject)
private fun Map<String, JsonElement>.s(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull ?: ""
private fun Map<String, JsonElement>.b(key: String) = (this[key] as? JsonPrimitive)?.booleanOrNull ?: false
private fun Map<String, JsonElement>.o(key: String): Map<String, JsonElement> = this[key] as? JsonObject ?: emptyMap()
private fun Map<String, JsonElement>.strs(key: String) =
    (this[key] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull } ?: emptyList()
private fun List<Rec>.where(value: String, test: (Rec, String) -> Boolean) =
    if (value.isEmpty()) this else filter { test(it, value) }
private fun String.has(part: String) = contains(part, ignoreCase = true)
private fun now() = System.currentTimeMillis().toString()

class ManagementServer(seedJson: String = File("stubs/localserver/seed.json").readText()) {

    private val seed = Json.parseToJsonElement(seedJson).jsonObject
    private fun list(key: String) = seed[key]!!.jsonArray.mapTo(mutableListOf()) { it.rec() }
    private fun byId(key: String, id: String) = list(key).associateByTo(LinkedHashMap()) { it.s(id) }
    private fun nested(key: String): MutableMap<String, MutableMap<String, Rec>> =
        seed[key]!!.jsonObject.mapValuesTo(LinkedHashMap()) { (_, v) -> v.jsonObject.mapValuesTo(LinkedHashMap()) { (_, a) -> a.rec() } }
    private fun lists(key: String) = seed[key]!!.jsonObject.mapValuesTo(LinkedHashMap()) { (_, v) ->
        v.jsonArray.mapTo(mutableListOf()) { it.rec() }
    }

    private val admins = list("admins")
    private val customers = list("customers")
    private val appAccounts = list("app_accounts")
    private val firstAccount = appAccounts.first().s("ENCODED_ID")
    private fun accountOf(r: Map<String, JsonElement>) = r.s("app_account_id").ifEmpty { firstAccount }
    private val users = byId("users", "user_id")
    private val devices = byId("devices", "device_id")
    private val groups = byId("groups", "group_id")
    private val members = groups.mapValuesTo(LinkedHashMap()) { (_, g) -> LinkedHashSet(g.strs("members")).also { g.remove("members") } }
    private val profiles = byId("profiles", "profile_id")
    private val groupProfiles = nested("group_profiles")
    private val deviceProfiles = nested("device_profiles")
    private val templates = byId("templates", "template_id")
    private val locations = lists("locations") // newest first
    private val commands = lists("commands") // newest first
    private val platformActions = seed["platform_actions"]!!.jsonObject.mapValues { (_, v) -> v.jsonArray.map { (it as JsonPrimitive).content } }
    private val actionNames = seed["action_names"]!!.jsonObject
    private val wipeOptions = seed["wipe_options"]!!.jsonObject
    private val tokens = seed["demo"]!!.rec().let { hashMapOf(it.s("auth_token") to it) }
    private val pushRegistrations = mutableListOf<Rec>()
    private val sessions = LinkedHashMap<String, Rec>()
    private var lastId = 9_100_000L
    private val random = SecureRandom()
    private var server: HttpServer? = null

    private fun newId() = (++lastId).toString()
    private fun secret() = ByteArray(24).also { random.nextBytes(it) }.let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }

    /** Starts on localhost; port 0 takes a free port. */
    fun start(port: Int = 0): ManagementServer {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    val port: Int get() = server!!.address.port
    val baseUrl: String get() = "http://localhost:$port"

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Each request as it arrived: method, path with its query, headers; oldest first. */
    val received = mutableListOf<Received>()

    class Received(val method: String, val target: String, private val headers: Headers) {
        fun header(name: String): String? = headers.getFirst(name)
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        received += Received(exchange.requestMethod, exchange.requestURI.toString(), exchange.requestHeaders)
        val (status, body) = try {
            200 to route(Call(exchange))
        } catch (e: ApiError) {
            e.status to obj("error_code" to e.code, "error_description" to e.description, "localized_error_description" to e.description)
        } catch (e: Exception) {
            500 to obj("error_code" to "COM0004", "error_description" to "Internal server error.", "localized_error_description" to "Internal server error.")
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json;charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private inner class Call(val exchange: HttpExchange) {
        val method: String = exchange.requestMethod.uppercase()
        private val target = exchange.requestURI.toString() // as sent: a leading "//" would read as a host in URI.path
        val path = target.substringBefore('?').split('/').filter { it.isNotEmpty() }.map { decode(it) }.let {
            when {
                it.take(2) == listOf("api", "v1") -> it.drop(2)
                it.firstOrNull() == "api" -> it.drop(1)
                else -> it
            }
        }
        val query = target.substringAfter('?', "").split('&').filter { it.isNotEmpty() }.associate {
            val kv = it.split('=', limit = 2)
            decode(kv[0]) to decode(kv.getOrElse(1) { "" })
        }
        private val text = exchange.requestBody.readBytes().decodeToString()
        val body: Map<String, JsonElement> by lazy {
            if (text.isBlank()) emptyMap()
            else runCatching { Json.parseToJsonElement(text).jsonObject }.getOrElse { throw bad("The request body is not a JSON object.") }
        }
        val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().trim().removePrefix("Zoho-oauthtoken ").trim()
        var args = emptyList<String>()

        fun decode(s: String): String = URLDecoder.decode(s, Charsets.UTF_8)

        fun header(name: String): String = exchange.requestHeaders.getFirst(name).orEmpty()
        val instance = header("Mdm_instance")
        val customer = header("X-Customer").takeIf { it != "ALL" }.orEmpty()

        /** Whether the device, group or user is in the app account and customer this request works in. */
        fun sees(r: Map<String, JsonElement>) = (instance.isEmpty() || accountOf(r) == instance) &&
            (customer.isEmpty() || r.s("customer_id").ifEmpty { r.s("customerid") } == customer)
        fun queryParam(key: String) = query[key].orEmpty()
        fun bodyString(key: String) = body.s(key)
        fun ids(key: String) = body.strs(key)
        fun arg(i: Int) = args[i]

        fun on(m: String, vararg patterns: String) = m == method && patterns.any { pattern ->
            val p = pattern.split('/')
            (p.size == path.size && p.indices.all { p[it] == "*" || p[it] == path[it] })
                .also { if (it) args = p.indices.filter { i -> p[i] == "*" }.map { i -> path[i] } }
        }

        fun <T> page(items: List<T>): List<T> {
            val offset = queryParam("offset").toIntOrNull() ?: 0
            return items.drop(offset).take(queryParam("limit").toIntOrNull() ?: items.size)
        }

        fun paged(key: String, items: List<JsonElement>) = obj("metadata" to meta(items.size), key to page(items))
    }

    private fun meta(count: Int) = obj("total_record_count" to count.toString())
    private fun ok() = obj("status" to "success")

    private fun route(c: Call): JsonElement {
        if (c.on("POST", "stub/accounts/signin")) return signIn(c)
        val admin = tokens[c.token] ?: throw ApiError(401, "IAM0001", "Invalid or missing authorization token.")
        return when {
            c.on("POST", "stub/accounts/signout") -> ok().also { tokens.remove(c.token) }
            c.on("GET", "mdm/productmeta", "productmeta") -> productMeta()
            c.on("GET", "mdm/usermeta", "usermeta") -> userMeta(admin)
            c.on("GET", "customers") -> obj("customers" to customers.map { cu ->
                cu + ("device_count" to el(devices.values.count { it.s("customer_id") == cu.s("customer_id") && !removed(it) }))
            })
            c.on("GET", "mdm/appaccounts", "appaccounts") -> accounts()
            c.on("PUT", "mdm/appaccounts", "appaccounts") -> setDefaultAccount(c)
            c.on("POST", "message/MOBILE_ADMIN_APP") -> registerPush(c, admin)
            c.on("DELETE", "message/MOBILE_ADMIN_APP") -> unregisterPush(c, admin)
            c.on("GET", "mdm/active_sessions") -> activeSessions(c)

            c.on("GET", "mdm/devices") -> deviceList(c)
            c.on("POST", "mdm/devices/actions/deprovision") -> deprovision(c, admin)
            c.on("POST", "mdm/devices/tree/1") -> profileTree(c, forDevice = true)
            c.on("POST", "mdm/devices/tree/102") -> groupTree(c)
            c.on("POST", "mdm/internal/deprovision/wipe_options") -> wipeOptions(c)
            c.on("GET", "mdm/devices/*") -> deviceJson(device(c.arg(0)))
            c.on("GET", "mdm/devices/*/summary") -> summary(c, device(c.arg(0)))
            c.on("GET", "mdm/devices/*/actions") -> obj("actions" to device(c.arg(0)).let { d ->
                actionsOf(d).map { obj("name" to it, "is_enabled" to enabled(d, it)) }
            })
            c.on("GET", "mdm/devices/*/actions/recent_command") -> recentCommand(device(c.arg(0)))
            c.on("POST", "mdm/devices/*/actions/*") -> postAction(c, device(c.arg(0)), c.arg(1), admin)
            c.on("GET", "mdm/devices/*/commandhistory") -> device(c.arg(0)).let { d ->
                advance(d)
                c.paged("commands", commands[d.s("device_id")].orEmpty().map { commandJson(it) })
            }
            c.on("GET", "mdm/devices/*/locations") -> c.paged("locations", locations[device(c.arg(0)).s("device_id")].orEmpty().map { JsonObject(it) })
            c.on("POST", "mdm/devices/*/profiles") -> associate(c, deviceProfiles, listOf(device(c.arg(0))), "1", admin)
            c.on("POST", "mdm/devices/*/app_configurations/profiles") -> associate(c, deviceProfiles, listOf(device(c.arg(0))), "10", admin)
            c.on("POST", "mdm/devices/*/datausage/profiles") -> associate(c, deviceProfiles, listOf(device(c.arg(0))), "8", admin)
            c.on("DELETE", "mdm/devices/*/profiles") -> disassociate(c, deviceProfiles, listOf(device(c.arg(0)).s("device_id")), "1")
            c.on("DELETE", "mdm/devices/*/app_configurations/profiles") -> disassociate(c, deviceProfiles, listOf(device(c.arg(0)).s("device_id")), "10")
            c.on("DELETE", "mdm/devices/*/datausage/profiles") -> disassociate(c, deviceProfiles, listOf(device(c.arg(0)).s("device_id")), "8")

            c.on("GET", "mdm/users") -> c.paged("users", users.values.filter { c.sees(it) }
                .where(c.queryParam("user_type")) { u, v -> u.s("user_type") == v }
                .where(c.queryParam("search")) { u, v -> u.s("user_name").has(v) || u.s("user_email").has(v) }
                .map { userJson(it) })
            c.on("POST", "mdm/users") -> saveUser(c, rec("user_id" to newId(), "domain_name" to "MDM", "user_type" to "901",
                "customer_id" to c.customer.ifEmpty { customers.first().s("customer_id") }, "app_account_id" to c.instance.ifEmpty { firstAccount }), isNew = true)
            c.on("DELETE", "mdm/users") -> deleteUsers(c)
            c.on("GET", "mdm/users/*") -> userJson(user(c.arg(0)))
            c.on("PUT", "mdm/users/*") -> saveUser(c, user(c.arg(0)), isNew = false)

            c.on("GET", "mdm/groups") -> c.paged("groups", groups.values.filter { c.sees(it) }
                .where(c.queryParam("group_type")) { g, v -> g.s("group_type") == v }
                .where(c.queryParam("search")) { g, v -> g.s("name").has(v) }
                .map { groupJson(it) })
            c.on("POST", "mdm/groups") -> createGroup(c, admin)
            c.on("DELETE", "mdm/groups") -> deleteGroups(c)
            c.on("POST", "mdm/groups/members") -> changeMembers(c, c.ids("group_ids"), add = true)
            c.on("DELETE", "mdm/groups/members") -> changeMembers(c, c.ids("group_ids"), add = false)
            c.on("POST", "mdm/groups/tree/1") -> profileTree(c, forDevice = false)
            c.on("POST", "mdm/groups/profiles") -> associate(c, groupProfiles, c.ids("group_ids").map { group(it) }, "1", admin)
            c.on("POST", "mdm/groups/app_configurations/profiles") -> associate(c, groupProfiles, c.ids("group_ids").map { group(it) }, "10", admin)
            c.on("POST", "mdm/datausage/profiles/groups") -> associate(c, groupProfiles, c.ids("group_ids").map { group(it) }, "8", admin)
            c.on("DELETE", "mdm/datausage/profiles/groups") -> disassociate(c, groupProfiles, c.ids("group_ids").map { group(it).s("group_id") }, "8")
            c.on("POST", "mdm/datausage/groups/verify") -> obj("is_policy_associated" to c.ids("group_ids").map { group(it) }.any { g ->
                groupProfiles[g.s("group_id")].orEmpty().keys.any { profiles[it]?.let(::kindOf) == "8" }
            })
            c.on("GET", "mdm/groups/*") -> groupDetail(c, group(c.arg(0)))
            c.on("PUT", "mdm/groups/*") -> modifyGroup(c, group(c.arg(0)), admin)
            c.on("GET", "mdm/groups/*/members") -> group(c.arg(0)).let { g ->
                val list = membersOf(g).filter { it.s("device_name").ifEmpty { it.s("user_name") }.has(c.queryParam("search")) }
                obj("member_ids" to members[g.s("group_id")]!!.toList(), "member_details" to c.paged("members", list.map { JsonObject(it) }))
            }
            c.on("DELETE", "mdm/groups/*/members") -> changeMembers(c, listOf(c.arg(0)), add = false)
            c.on("POST", "mdm/groups/*/profiles") -> associate(c, groupProfiles, listOf(group(c.arg(0))), "1", admin)
            c.on("POST", "mdm/groups/*/app_configurations/profiles") -> associate(c, groupProfiles, listOf(group(c.arg(0))), "10", admin)
            c.on("POST", "mdm/groups/*/datausage/profiles") -> associate(c, groupProfiles, listOf(group(c.arg(0))), "8", admin)
            c.on("DELETE", "mdm/groups/*/profiles") -> disassociate(c, groupProfiles, listOf(group(c.arg(0)).s("group_id")), "1")
            c.on("DELETE", "mdm/groups/*/app_configurations/profiles") -> disassociate(c, groupProfiles, listOf(group(c.arg(0)).s("group_id")), "10")
            c.on("DELETE", "mdm/groups/*/datausage/profiles") -> disassociate(c, groupProfiles, listOf(group(c.arg(0)).s("group_id")), "8")
            c.on("GET", "mdm/groups/*/profiles/*") -> groupProfileDetail(group(c.arg(0)), profile(c.arg(1)))
            c.on("GET", "mdm/reports/group_profile_execution_status") -> executionStatus(group(c.queryParam("group_id")), profile(c.queryParam("profile_id")))

            c.on("GET", "mdm/profiles") -> c.paged("profiles", profiles.values.toList()
                .where(c.queryParam("platform")) { p, v -> p.s("platform_type") == v }
                .where(c.queryParam("profile_status_id")) { p, v -> p.s("profile_status_id") == v }
                .where(c.queryParam("config_ids")) { p, v -> v.split(',').any { it in p.strs("config_ids") } }
                .where(c.queryParam("search")) { p, v -> p.s("profile_name").has(v) }
                .map { versionJson(it, latest(it)) })
            c.on("GET", "mdm/profiles/*/versions/*") -> versionJson(profile(c.arg(0)), c.arg(1))

            c.on("GET", "mdm/enroll/templates/template_type/*") -> c.paged("templates", templates.values
                .filter { it.s("template_type") == c.arg(0) }
                .map { obj("template_id" to it.s("template_id"), "template_name" to it.s("template_name"), "template_type" to it["template_type"]) })
            c.on("GET", "mdm/enroll/templates/*") -> templateJson(templates[c.arg(0)] ?: throw notFound("Enrollment template"))
            else -> throw notFound("The endpoint")
        }
    }

    // ---- sign-in, meta, accounts ----

    private fun signIn(c: Call): JsonElement {
        val admin = admins.find { it.s("email").equals(c.bodyString("email").trim(), ignoreCase = true) }
            ?: throw ApiError(401, "IAM0002", "No administrator account matches this email address.")
        val token = secret()
        tokens[token] = admin
        return obj("access_token" to token, "zuid" to admin.s("zuid"), "display_name" to admin.s("display_name"), "email" to admin.s("email"))
    }

    private fun productMeta() = JsonObject(seed["product_meta"]!!.jsonObject + ("is_license_expired" to JsonPrimitive(true)))

    private fun userMeta(admin: Rec): JsonElement {
        val roles = admin.strs("roles")
        return obj(
            "zuid" to admin.s("zuid"), "user_name" to admin.s("display_name"), "email_id" to admin.s("email"),
            "mapped_roles" to roles,
            "roles" to obj("read" to roles.filter { "Read" in it }, "write" to roles.filter { "Write" in it }, "admin" to roles.filter { "Admin" in it }),
            "customer_id" to customers.map { it.s("customer_id") },
        )
    }

    private fun setDefaultAccount(c: Call): JsonElement {
        val id = c.header("Mdm_instance").ifEmpty { c.bodyString("app_account_id") }
        if (appAccounts.none { it.s("ENCODED_ID") == id }) throw notFound("App account $id")
        appAccounts.forEach { it["isDefault"] = JsonPrimitive(it.s("ENCODED_ID") == id) }
        return accounts()
    }

    /** The app accounts with the devices each one manages, as the GET and the PUT answer them. */
    private fun accounts() = obj("APPACCOUNTS" to appAccounts.map { a ->
        a + ("MANAGED_DEVICES" to el(devices.values.count { accountOf(it) == a.s("ENCODED_ID") && !removed(it) }.toString()))
    })

    private fun registerPush(c: Call, admin: Rec): JsonElement {
        val deviceToken = c.bodyString("device_token").ifEmpty { throw bad("A device token is required.") }
        val registration = pushRegistrations.find { it.s("device_token") == deviceToken && it.s("zuid") == admin.s("zuid") }
            ?: rec("insid" to newId(), "device_token" to deviceToken, "zuid" to admin.s("zuid"), "registered_time" to now()).also { pushRegistrations += it }
        return obj("status" to "success", "insid" to registration.s("insid"))
    }

    private fun unregisterPush(c: Call, admin: Rec): JsonElement {
        val insid = c.queryParam("insid").ifEmpty { c.bodyString("insid") }
        val deviceToken = c.bodyString("device_token")
        pushRegistrations.removeAll {
            it.s("zuid") == admin.s("zuid") && (insid.isEmpty() || it.s("insid") == insid) && (deviceToken.isEmpty() || it.s("device_token") == deviceToken)
        }
        return ok()
    }

    private fun activeSessions(c: Call): JsonElement {
        val list = sessions.values.toList()
            .where(c.queryParam("session_key")) { s, v -> s.s("session_key") == v }
            .where(c.queryParam("device_id")) { s, v -> s.s("device_id") == v }
        // A session's status rises by one on each poll that lists it and stops at 3, whatever
        // happens on the device, unlike the real server, which reports the session's actual state.
        list.forEach { s -> s["status"] = JsonPrimitive(minOf(s.s("status").toInt() + 1, 3).toString()) }
        return c.paged("sessions", list.map { JsonObject(it) })
    }

    // ---- devices ----

    private fun device(id: String) = devices[id] ?: throw notFound("Device $id")
    private fun removed(d: Map<String, JsonElement>) = d.s("is_removed") == "true"
    private fun platformName(id: String) =
        mapOf("1" to "iOS", "2" to "Android", "3" to "Windows", "4" to "Chrome", "6" to "Mac", "7" to "TV")[id].orEmpty()
    private fun ownedById(d: Map<String, JsonElement>) = if (d.s("owned_by").equals("Personal", true)) "2" else "1"
    private fun inDeviceGroup(d: Map<String, JsonElement>) =
        groups.values.any { it.s("group_type") == "6" && d.s("device_id") in members[it.s("group_id")]!! }

    private fun deviceList(c: Call): JsonElement {
        val list = devices.values.filter { c.sees(it) }
            .where(c.queryParam("exclude_removed")) { d, v -> v != "true" || !removed(d) }
            .where(c.queryParam("device_type")) { d, v -> d.s("device_type") == v }
            .where(c.queryParam("platform")) { d, v -> d.s("platform_type_id") == v }
            .where(c.queryParam("owned_by")) { d, v -> ownedById(d) == v }
            .where(c.queryParam("group_id")) { d, v -> d in devicesOf(group(v)) }
            .where(c.queryParam("device_group_unassigned")) { d, v -> inDeviceGroup(d) != (v == "true") }
            .where(c.queryParam("search")) { d, v -> d.s("device_name").has(v) || d.s("model").has(v) || users[d.s("user_id")]?.s("user_name")?.has(v) == true }
            .where(c.queryParam("email")) { d, v -> users[d.s("user_id")]?.s("user_email")?.has(v) == true }
            .where(c.queryParam("serial_number")) { d, v -> d.s("serial_number").has(v) }
            .where(c.queryParam("imei")) { d, v -> d.strs("imei").any { it.contains(v) } }
        return c.paged("devices", list.map { deviceJson(it) })
    }

    private fun deviceJson(d: Rec): JsonElement = JsonObject(d + mapOf(
        "platform_type" to el(platformName(d.s("platform_type_id"))),
        "os_version" to el(d.o("os").s("os_version")),
        "wifi_mac" to el(d.o("network").s("wifi_mac")),
        "is_removed" to el(d.s("is_removed").ifEmpty { "false" }),
        "located_time" to el(locations[d.s("device_id")]?.firstOrNull()?.s("located_time").orEmpty()),
        "customer_name" to el(customers.find { it.s("customer_id") == d.s("customer_id") }?.s("customer_name").orEmpty()),
        "user" to (users[d.s("user_id")]?.let { userJson(it) } ?: JsonNull),
    ))

    private fun summary(c: Call, d: Rec): JsonElement {
        // The device groups it is a member of, as its Groups tab lists them (groupTree).
        val inGroups = groups.values.filter { isDeviceGroup(it) && c.sees(it) && d.s("device_id") in members[it.s("group_id")]!! }
        return obj(
            "device_id" to d.s("device_id"), "device_name" to d.s("device_name"), "agent_version" to d.s("agent_version"),
            "platform_type" to platformName(d.s("platform_type_id")), "model_type" to d.s("device_type"),
            "last_contact_time" to d.s("last_contact_time"), "app_count" to d.s("app_count"), "doc_count" to d.s("doc_count"),
            "group_count" to inGroups.size.toString(), "profile_count" to deviceProfiles[d.s("device_id")].orEmpty().size.toString(),
            "action_count" to commands[d.s("device_id")].orEmpty().size.toString(),
            "group" to inGroups.map { obj("group_id" to it.s("group_id"), "group_name" to it.s("name")) },
        )
    }

    // ---- device commands ----

    private fun actionsOf(d: Rec) = platformActions[d.s("platform_type_id")].orEmpty()

    private fun enabled(d: Rec, action: String) = !removed(d) && when (action) {
        "enable_lost_mode" -> !d.b("is_lost_mode_enabled")
        "disable_lost_mode" -> d.b("is_lost_mode_enabled")
        "pause_kiosk" -> d.b("is_kiosk_enabled") && !d.b("is_kiosk_paused")
        "re_apply_kiosk" -> d.b("is_kiosk_enabled") && d.b("is_kiosk_paused")
        "return_to_service" -> d.b("is_supervised")
        else -> true
    }

    private fun postAction(c: Call, d: Rec, action: String, admin: Rec): JsonElement {
        if (action !in actionsOf(d) || !enabled(d, action)) throw notApplicable()
        if (action == "return_to_service" && profiles.values.none { it.s("collection_id") == c.bodyString("collection_id") && "177" in it.strs("config_ids") })
            throw bad("Choose a Wi-Fi profile for the device to join after the wipe.")
        val command = addCommand(d, action, c.body, admin)
        val reply = mutableMapOf<String, Any?>("status" to "success", "command_id" to command.s("command_id"), "command_name" to action)
        if (action == "remote_control" || action == "remote_view") {
            val key = secret().take(12)
            val assistUrl = "http://${c.header("Host").ifEmpty { "localhost:$port" }}/assist?key=$key&session_token=${secret()}"
            sessions[key] = rec("session_key" to key, "device_id" to d.s("device_id"), "device_name" to d.s("device_name"),
                "action" to action, "status" to "1", "assisturl" to assistUrl, "created_time" to now())
            reply += "session_key" to key
            reply += "assisturl" to assistUrl
        }
        return el(reply)
    }

    private fun addCommand(d: Rec, action: String, params: Map<String, JsonElement>, admin: Rec): Rec {
        val command = rec("command_id" to newId(), "command_name" to action, "added_time" to now(), "command_status" to 1,
            "remarks" to "", "added_by" to admin.s("email"), "params" to params)
        commands.getOrPut(d.s("device_id")) { mutableListOf() }.add(0, command)
        return command
    }

    /** A poll moves each pending command of the device one step: initiated, then in progress, then success. */
    private fun advance(d: Rec) {
        for (command in commands[d.s("device_id")].orEmpty()) {
            when (command.s("command_status")) {
                "1" -> command["command_status"] = JsonPrimitive(3)
                "3" -> {
                    command["command_status"] = JsonPrimitive(2)
                    command["remarks"] = JsonPrimitive("Command executed successfully.")
                    complete(d, command.s("command_name"))
                }
            }
        }
    }

    private fun complete(d: Rec, action: String) {
        val time = now()
        d["last_contact_time"] = JsonPrimitive(time)
        fun security(key: String, value: Boolean) { d["security"] = JsonObject(d.o("security") + (key to JsonPrimitive(value))) }
        when (action) {
            "scan" -> d["last_scan_time"] = JsonPrimitive(time)
            "enable_lost_mode", "disable_lost_mode" -> d["is_lost_mode_enabled"] = JsonPrimitive(action == "enable_lost_mode")
            "pause_kiosk", "re_apply_kiosk" -> d["is_kiosk_paused"] = JsonPrimitive(action == "pause_kiosk")
            "clear_passcode", "reset_passcode" -> security("passcode_present", action == "reset_passcode")
            "corporate_wipe", "complete_wipe", "deprovision" -> d["is_removed"] = JsonPrimitive("true")
            "fetch_location" -> {
                val history = locations.getOrPut(d.s("device_id")) { mutableListOf() }
                val last = history.firstOrNull()
                // The position is made up: each fix moves a growing step away from the newest one,
                // or from a fixed start point when there is none, rather than being reported by
                // the device as it is on the real server.
                val step = 0.0005 * (history.size + 1)
                val lat = (last?.s("latitude")?.toDoubleOrNull() ?: 37.7749) + step
                val lon = (last?.s("longitude")?.toDoubleOrNull() ?: -122.4194) - step
                history.add(0, rec("latitude" to "%.5f".format(lat), "longitude" to "%.5f".format(lon), "located_time" to time))
            }
        }
    }

    private fun commandJson(command: Rec): JsonElement {
        val status = command.s("command_status").toInt()
        return JsonObject(command + mapOf(
            "command_history_id" to el(command.s("command_id")),
            "name" to (actionNames[command.s("command_name")] ?: el(command.s("command_name"))),
            "status_code" to el(status),
            "status_description" to el(mapOf(0 to "Failed", 1 to "Initiated", 2 to "Success", 3 to "In Progress")[status]),
        ))
    }

    private fun recentCommand(d: Rec): JsonElement {
        advance(d)
        val latest = commands[d.s("device_id")]?.firstOrNull() ?: throw notFound("A command for device ${d.s("device_id")}")
        return commandJson(latest)
    }

    private fun wipeOptions(c: Call): JsonElement {
        val ids = c.ids("device_ids")
        val found = ids.mapNotNull { devices[it] }.filter { !removed(it) }
        val personal = found.count { ownedById(it) == "2" }
        val ios = found.any { it.s("platform_type_id") == "1" }
        val complete = found.isNotEmpty() && personal == 0
        val shown = listOf("wipe_but_retain_esim", "wipe_but_retain_mdm", "wipe_lock_pin", "wipe_sd_card").associateWith { option ->
            found.any { wipeOptions[it.s("platform_type_id")]?.jsonObject?.b(option) == true }
        }
        return obj(
            "complete_wipe_enabled_remarks" to if (complete) "" else "Complete wipe is not available for personal devices.",
            "corporate_devices_count" to (found.size - personal).toString(), "personal_devices_count" to personal.toString(),
            "iosDeviceExist" to ios, "is_ios_device_exist" to ios, "is_apns_expired" to false,
            "is_complete_wipe_enabled" to complete, "is_complete_wipe_enabled_for_all_devices" to complete,
            "show_wipe_options" to shown,
            "unmanaged_device_ids" to ids.filter { id -> devices[id]?.let { removed(it) } != false },
            "is_return_to_service_enabled" to found.any { it.s("platform_type_id") == "1" && it.b("is_supervised") },
        )
    }

    private fun deprovision(c: Call, admin: Rec): JsonElement {
        val ids = c.ids("device_ids").ifEmpty { throw bad("No devices were given.") }
        val done = mutableListOf<String>()
        val failed = mutableListOf<JsonElement>()
        for (id in ids) {
            val d = devices[id]
            val reason = when {
                d == null -> "Device not found."
                removed(d) -> "The device is already deprovisioned."
                "deprovision" !in actionsOf(d) -> "Deprovision is not supported on this platform."
                c.bodyString("wipe_type") == "2" && ownedById(d) == "2" -> "Complete wipe is not allowed on personal devices."
                else -> null
            }
            if (reason == null) {
                addCommand(d!!, "deprovision", c.body, admin)
                done += id
            } else failed += obj("device_name" to d?.s("device_name").orEmpty(), "errormsg" to reason, "resource_id" to id)
        }
        if (done.isEmpty()) throw ApiError(400, "CMD0001", failed.first().jsonObject.s("errormsg"))
        return obj("successlist" to done, "failurelist" to failed)
    }

    // ---- users ----

    private fun user(id: String) = users[id] ?: throw notFound("User $id")

    private fun userJson(u: Rec): JsonElement = JsonObject(u + ("device_count" to
        el(devices.values.count { it.s("user_id") == u.s("user_id") && !removed(it) }.toString())))

    private fun saveUser(c: Call, u: Rec, isNew: Boolean): JsonElement {
        if (u.s("user_type") == "902") throw bad("Directory users are managed in the directory.")
        val email = c.bodyString("user_email").trim()
        val name = c.bodyString("user_name").trim()
        if (name.isEmpty() || !email.contains('@')) throw bad("A user name and a valid email address are required.")
        if (users.values.any { it !== u && it.s("user_email").equals(email, ignoreCase = true) })
            throw conflict("A user with this email address already exists.")
        u["user_email"] = JsonPrimitive(email)
        u["user_name"] = JsonPrimitive(name)
        u["phone_number"] = JsonPrimitive(c.bodyString("phone_number"))
        if (isNew) {
            u["invite_sent"] = JsonPrimitive(c.body.b("send_invite"))
            users[u.s("user_id")] = u
        }
        return userJson(u)
    }

    private fun deleteUsers(c: Call): JsonElement {
        val list = c.ids("user_ids").ifEmpty { throw bad("No users were given.") }.map { user(it) }
        list.firstOrNull { u -> templates.values.any { it.s("assigned_user_id") == u.s("user_id") } }?.let {
            throw ApiError(400, "ET008", "The user ${it.s("user_name")} is assigned to an enrollment template.")
        }
        list.forEach { u ->
            users.remove(u.s("user_id"))
            members.values.forEach { it.remove(u.s("user_id")) }
        }
        return ok()
    }

    // ---- groups ----

    private fun group(id: String) = groups[id] ?: throw notFound("Group $id")
    private fun isDeviceGroup(g: Map<String, JsonElement>) = g.s("group_type") == "6"
    private fun devicesOf(g: Rec): List<Rec> = members[g.s("group_id")]!!.let { ids ->
        if (isDeviceGroup(g)) ids.mapNotNull { devices[it] } else devices.values.filter { it.s("user_id") in ids }
    }

    private fun memberJson(id: String, deviceGroup: Boolean): Rec? = if (deviceGroup) devices[id]?.let { d ->
        rec("device_id" to d.s("device_id"), "device_name" to d.s("device_name"), "model" to d.s("model"),
            "model_type" to d.s("device_type"), "platform_type_id" to d.s("platform_type_id"),
            "platform_type" to platformName(d.s("platform_type_id")), "user" to users[d.s("user_id")]?.let { userJson(it) })
    } else users[id]?.let { u ->
        rec("user_id" to u.s("user_id"), "user_name" to u.s("user_name"), "user_email" to u.s("user_email"),
            "domain_name" to u.s("domain_name"), "user_type" to u.s("user_type"))
    }

    private fun membersOf(g: Rec) = members[g.s("group_id")]!!.mapNotNull { memberJson(it, isDeviceGroup(g)) }

    private fun groupJson(g: Rec): JsonElement = JsonObject(g + ("member_count" to el(members[g.s("group_id")]!!.size.toString())))

    private fun groupDetail(c: Call, g: Rec): JsonElement {
        val include = c.queryParam("include").split(',')
        val out = LinkedHashMap(groupJson(g).jsonObject)
        val name = { m: Rec -> m.s("device_name").ifEmpty { m.s("user_name") } }
        if ("summary" in include) out["summary"] = obj(
            "member_cout" to members[g.s("group_id")]!!.size.toString(),
            "profile_cout" to groupProfiles[g.s("group_id")].orEmpty().size.toString(),
            "action_cout" to devicesOf(g).sumOf { commands[it.s("device_id")].orEmpty().size }.toString(),
            "doc_cout" to "0", "app_installed_cout" to "0", "app_count" to "0",
            "created_by" to g.s("created_by"), "modified_by" to g.s("modified_by"),
        )
        if ("memberdetails" in include) out["associated"] = c.paged("members", membersOf(g)
            .where(c.queryParam("search")) { m, v -> name(m).has(v) }.where(c.queryParam("platform_type")) { m, v -> m.s("platform_type_id") == v }
            .where(c.queryParam("device_type")) { m, v -> m.s("model_type") == v }.where(c.queryParam("user_type")) { m, v -> m.s("user_type") == v }
            .map { JsonObject(it) })
        if ("available" in include) {
            val taken = members[g.s("group_id")]!!
            val candidates = if (isDeviceGroup(g)) devices.values.filter { !removed(it) && it.s("device_id") !in taken && c.sees(it) }
                .where(c.queryParam("device_type")) { d, v -> d.s("device_type") == v }
                .where(c.queryParam("platform_type")) { d, v -> d.s("platform_type_id") == v }
                .where(c.queryParam("device_group_unassigned")) { d, v -> inDeviceGroup(d) != (v == "true") }
                .mapNotNull { memberJson(it.s("device_id"), true) }
            else users.values.filter { it.s("user_id") !in taken && c.sees(it) }
                .where(c.queryParam("user_type")) { u, v -> u.s("user_type") == v }
                .mapNotNull { memberJson(it.s("user_id"), false) }
            out["available"] = c.paged("members", candidates.where(c.queryParam("search")) { m, v -> name(m).has(v) }.map { JsonObject(it) })
        }
        return JsonObject(out)
    }

    private fun customization(g: Rec): JsonElement = JsonObject(g + ("member_ids" to el(members[g.s("group_id")]!!.toList())))

    private fun checkName(name: String, except: Rec?) {
        if (name.isEmpty()) throw bad("A group name is required.")
        if (groups.values.any { it !== except && it.s("name").equals(name, ignoreCase = true) }) throw conflict("A group with this name already exists.")
    }

    private fun checkMembers(g: Map<String, JsonElement>, ids: List<String>) {
        ids.firstOrNull { if (isDeviceGroup(g)) devices[it]?.let(::removed) != false else it !in users }
            ?.let { throw bad("Member $it cannot be added to a ${if (isDeviceGroup(g)) "device" else "user"} group.") }
    }

    private fun checkEditable(g: Rec) {
        if (!g.b("is_editable")) throw bad("Directory groups are synced from the directory and cannot be changed.")
    }

    private fun createGroup(c: Call, admin: Rec): JsonElement {
        val name = c.bodyString("name").trim()
        checkName(name, null)
        val g = rec("group_id" to newId(), "name" to name, "group_type" to c.bodyString("group_type"), "group_category" to "1",
            "description" to c.bodyString("description"), "customerid" to c.customer.ifEmpty { customers.firstOrNull()?.s("customer_id") },
            "app_account_id" to c.instance.ifEmpty { firstAccount },
            "created_time" to now(), "created_by" to admin.s("display_name"), "modified_by" to admin.s("display_name"),
            "is_editable" to true, "is_deletable" to true)
        if (g.s("group_type") !in setOf("6", "7")) throw bad("Only device groups and user groups can be created.")
        checkMembers(g, c.ids("member_ids"))
        groups[g.s("group_id")] = g
        members[g.s("group_id")] = LinkedHashSet(c.ids("member_ids"))
        return customization(g)
    }

    private fun modifyGroup(c: Call, g: Rec, admin: Rec): JsonElement {
        checkEditable(g)
        val name = c.bodyString("name").trim()
        checkName(name, g)
        g["name"] = JsonPrimitive(name)
        g["description"] = JsonPrimitive(c.bodyString("description"))
        g["modified_by"] = JsonPrimitive(admin.s("display_name"))
        return customization(g)
    }

    private fun deleteGroups(c: Call): JsonElement {
        val list = c.ids("group_ids").ifEmpty { throw bad("No groups were given.") }.map { group(it) }
        list.firstOrNull { !it.b("is_deletable") }?.let { throw bad("The group ${it.s("name")} cannot be deleted.") }
        list.forEach { g ->
            val id = g.s("group_id")
            groups.remove(id); members.remove(id); groupProfiles.remove(id)
            templates.values.filter { it.s("assigned_group_id") == id }.forEach { it.remove("assigned_group_id") }
        }
        return ok()
    }

    private fun changeMembers(c: Call, groupIds: List<String>, add: Boolean): JsonElement {
        val ids = c.ids("member_ids").ifEmpty { throw bad("No members were given.") }
        val list = groupIds.ifEmpty { throw bad("No groups were given.") }.map { group(it) }
        list.forEach { checkEditable(it); if (add) checkMembers(it, ids) }
        list.forEach { g -> members[g.s("group_id")]!!.let { if (add) it.addAll(ids) else it.removeAll(ids.toSet()) } }
        return ok()
    }

    private fun groupTree(c: Call): JsonElement {
        val d = device(c.ids("device_ids").firstOrNull().orEmpty())
        val platforms = c.ids("platform_type").filter { it.isNotEmpty() }
        val deviceGroups = groups.values.filter { isDeviceGroup(it) && c.sees(it) && it.s("name").has(c.bodyString("search")) }
            .filter { g -> platforms.isEmpty() || devicesOf(g).any { it.s("platform_type_id") in platforms } }
        val (joined, others) = deviceGroups.partition { d.s("device_id") in members[it.s("group_id")]!! }
        val item = { g: Rec ->
            obj("group_id" to g.s("group_id"), "group_name" to g.s("name"), "group_type" to g.s("group_type"),
                "group_category" to g.s("group_category"), "member_count" to members[g.s("group_id")]!!.size.toString())
        }
        return treeJson(c, joined.map(item), others.map(item), emptyList())
    }

    private fun treeJson(c: Call, associated: List<JsonElement>, available: List<JsonElement>, upgradable: List<JsonElement>): JsonElement {
        val all = c.bodyString("filter_button_val") != "associated"
        return obj(
            "metadata" to meta(if (all) available.size else associated.size),
            "yet_to_apply" to if (all) c.page(available) else emptyList(),
            "update_available" to upgradable,
            "successfull_applied" to if (all) emptyList() else c.page(associated),
        )
    }

    // ---- profiles ----

    private fun profile(id: String) = profiles[id] ?: throw notFound("Profile $id")
    private fun kindOf(p: Map<String, JsonElement>) = when (p.s("profile_type")) { "10" -> "10"; "8" -> "8"; else -> "1" }
    private fun latest(p: Rec) = p["versions"]!!.jsonArray.maxOf { it.jsonObject.s("profile_version").toInt() }.toString()

    private fun profileObject(p: Rec, association: Map<String, JsonElement>?): JsonElement = obj(
        "profile_id" to p.s("profile_id"), "name" to p.s("profile_name"), "profile_type" to p.s("profile_type"),
        "platform_type" to p.s("platform_type"), "version" to latest(p), "isenabled" to true,
        "isupgrade" to (association != null && association.s("executed_version") != latest(p)),
        "is_for_all_customers" to p.b("is_for_all_customers"),
        "user_data" to obj("haskioskconfig" to p.b("haskioskconfig"), "haswinemailorexchangeconfig" to p.b("haswinemailorexchangeconfig"),
            "executed_version" to association?.s("executed_version").orEmpty()),
    )

    private fun profileTree(c: Call, forDevice: Boolean): JsonElement {
        val targetId = c.ids(if (forDevice) "device_ids" else "group_ids").firstOrNull().orEmpty()
        val platform = if (forDevice) device(targetId).s("platform_type_id") else group(targetId).let { "" }
        val assigned = (if (forDevice) deviceProfiles else groupProfiles)[targetId].orEmpty()
        val platforms = c.ids("platform_type").filter { it.isNotEmpty() }
        val matching = profiles.values.toList()
            .where(platform) { p, v -> p.s("platform_type") == v }
            .filter { (platforms.isEmpty() || it.s("platform_type") in platforms) && it.s("profile_name").has(c.bodyString("search")) }
        val (associated, others) = matching.partition { it.s("profile_id") in assigned }
        val upgradable = associated.filter { assigned[it.s("profile_id")]!!.s("executed_version") != latest(it) }
        val json = { p: Rec -> profileObject(p, assigned[p.s("profile_id")]) }
        return treeJson(c, associated.map(json), (others + upgradable).map(json), upgradable.map(json))
    }

    private fun associate(c: Call, table: MutableMap<String, MutableMap<String, Rec>>, targets: List<Rec>, kind: String, admin: Rec): JsonElement {
        val list = c.ids("profile_ids").ifEmpty { throw bad("No profiles were given.") }.map { profile(it) }
        if (targets.isEmpty()) throw bad("No groups were given.")
        list.firstOrNull { kindOf(it) != kind }?.let { throw bad("The profile ${it.s("profile_name")} is of another kind.") }
        for (target in targets) {
            val deviceId = target.s("device_id")
            list.firstOrNull { deviceId.isNotEmpty() && it.s("platform_type") != target.s("platform_type_id") }
                ?.let { throw bad("The profile ${it.s("profile_name")} does not apply to this device platform.") }
            val assigned = table.getOrPut(deviceId.ifEmpty { target.s("group_id") }) { LinkedHashMap() }
            list.forEach { p ->
                assigned[p.s("profile_id")] = rec("executed_version" to latest(p), "associated_by" to admin.s("display_name"), "associated_on" to now())
            }
        }
        return ok()
    }

    private fun disassociate(c: Call, table: MutableMap<String, MutableMap<String, Rec>>, targetIds: List<String>, kind: String): JsonElement {
        val list = c.ids("profile_ids").ifEmpty { throw bad("No profiles were given.") }.map { profile(it) }
        list.firstOrNull { kindOf(it) != kind }?.let { throw bad("The profile ${it.s("profile_name")} is of another kind.") }
        targetIds.forEach { id -> list.forEach { table[id]?.remove(it.s("profile_id")) } }
        return ok()
    }

    private fun versionJson(p: Rec, version: String): JsonElement {
        val v = p["versions"]!!.jsonArray.map { it.jsonObject }.find { it.s("profile_version") == version }
            ?: throw notFound("Version $version of profile ${p.s("profile_id")}")
        val onDevices = deviceProfiles.values.mapNotNull { it[p.s("profile_id")] }
        return JsonObject(p - setOf("versions", "config_ids", "haskioskconfig", "haswinemailorexchangeconfig") + mapOf(
            "profile_version" to el(version), "payloads" to v["payloads"]!!,
            "last_modified_time" to el(v.s("last_modified_time")), "last_modified_by" to el(v.s("last_modified_by")),
            "last_modified_by_user" to el(v.s("last_modified_by")), "created_by_user" to el(p.s("created_by")),
            "profile_shared_scope" to el(p.s("scope")), "profilesharedscope" to el(p.s("scope")),
            "profile_associated_groups_count" to el(groupProfiles.values.count { p.s("profile_id") in it }.toString()),
            "profile_associated_devices_count" to el(onDevices.size.toString()),
            "profile_to_update_devices_count" to el(onDevices.count { it.s("executed_version") != latest(p) }.toString()),
        ))
    }

    private fun association(g: Rec, p: Rec) = groupProfiles[g.s("group_id")]?.get(p.s("profile_id"))
        ?: throw notFound("Profile ${p.s("profile_id")} on group ${g.s("group_id")}")

    private fun groupProfileDetail(g: Rec, p: Rec): JsonElement {
        val a = association(g, p)
        return obj(
            "profile_id" to p.s("profile_id"), "profile_name" to p.s("profile_name"), "profile_description" to p.s("profile_description"),
            "platform_type" to p.s("platform_type"), "latest_version" to latest(p), "executed_version" to a.s("executed_version"),
            "islatestver" to (a.s("executed_version") == latest(p)), "associated_by" to a.s("associated_by"),
            "associated_on" to a.s("associated_on"), "remarks" to "Distributed to the group members.", "status" to "Success",
        )
    }

    private fun executionStatus(g: Rec, p: Rec): JsonElement {
        association(g, p)
        val (applicable, others) = devicesOf(g).filter { !removed(it) }.partition { it.s("platform_type_id") == p.s("platform_type") }
        return obj("success" to applicable.size.toString(), "not-applicable" to others.size.toString(),
            "yet-to-apply" to "0", "notification-sent" to "0", "failed" to "0", "in-progress" to "0")
    }

    // ---- enrollment ----

    private fun templateJson(t: Rec): JsonElement = JsonObject(t + mapOf(
        "assigned_user_id" to el(t.s("assigned_user_id")),
        "assigned_user_name" to el(users[t.s("assigned_user_id")]?.s("user_name").orEmpty()),
        "assigned_group_id" to el(t.s("assigned_group_id")),
        "assigned_group_name" to el(groups[t.s("assigned_group_id")]?.s("name").orEmpty()),
    ))
}

/** `mvn -q compile exec:java -Dexec.mainClass=localserver.ManagementServerKt -Dexec.arguments=8585` (exec.args would also reach the build's prepare step). */
fun main(args: Array<String>) {
    val server = ManagementServer().start(args.firstOrNull()?.toInt() ?: 8585)
    println("Management server stand-in listening on ${server.baseUrl}")
}

// Stand-in for the shop's server, which can't be had: the in-memory store behind it (catalogue,
// customers, bags, orders), seeded from seed.json, with the JSON shapes the app's models read.
package shopserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

typealias Name = Map<String, String>

class Named(val id: Int = 0, val name: Name = emptyMap())
class Category(val id: Int = 0, val parentId: Int? = null, val name: Name = emptyMap())
class Virtual(val id: Int = 0, val name: Name = emptyMap(), val products: List<Int> = emptyList())
class State(val id: Int = 0, val name: Name = emptyMap(), val cities: List<Named> = emptyList())
class Country(
    val id: Int = 0, val code2: String = "", val code3: String = "", val areaCode: String = "", val gsmCodes: List<Int> = emptyList(),
    val name: Name = emptyMap(), val currency: JsonObject = JsonObject(), val cod: Boolean = true, val message: Name? = null,
    val states: List<State> = emptyList()
)
class Product(
    val id: Int = 0, val tsoftId: Int = 0, val title: Name = emptyMap(), val detail: Name = emptyMap(), val brand: Int = 0,
    val category: Int = 0, val gallery: List<String> = emptyList(), val sizes: List<Int> = emptyList(), var stock: Int = 0,
    val price: Int = 0, val listPrice: Int = 0, val isNew: Boolean = false, val countdown: Boolean = false, var sold: Int = 0
)
class Coupon(val code: String = "", val discount: Int = 0, val discountType: String = "r", val minTotal: Int = 0, val active: Boolean = true)
class Tile(
    val id: Int = 0, val parent: Int? = null, val type: String = "c", val category: Int? = null, val virtualCategory: Int? = null,
    val brand: Int? = null, val product: Int? = null, val cover: String? = null, val coverTitle: Name = emptyMap(),
    val isNew: String? = null, val discountsOnly: String? = null
)
class StoryItem(val cover: String = "", val title: Name = emptyMap(), val product: Int? = null, val category: List<Int>? = null,
                val brand: List<Int>? = null, val virtualCategory: List<Int>? = null)
class StoryGroup(val id: Int = 0, val name: Name = emptyMap(), val categories: List<Int> = emptyList(), val brands: List<Int> = emptyList(),
                 val virtualCategories: List<Int> = emptyList(), val items: List<StoryItem> = emptyList())
class Review(val product: Int = 0, val customer: Int = 0, val fullName: String = "", val rate: Int = 0, val message: String? = null,
             val dateCreated: String = "")
data class BagLine(val id: Int = 0, val product: Int = 0, val option: Int? = null, var qty: Int = 1)
data class Address(
    val id: Int = 0, var firstName: String? = null, var lastName: String? = null, var address: String? = null, var country: Int = 0,
    var state: Int? = null, var city: Int? = null, var phoneCode: String? = null, var phone: String? = null, var current: Boolean = false
)
class Card(val id: Int = 0, val name: String? = null, val number: String = "", val month: Int = 0, val year: Int = 0)
class Invitation(val id: Int = 0, val inviter: Int = 0, val name: String? = null, val number: String = "", var status: String = "w",
                 val dateCreated: String = "")
class Customer(
    val id: Int = 0, var email: String = "", var password: String? = null, var firstName: String? = null, var lastName: String? = null,
    var registerType: String = "n", var gender: String? = null, var birthDate: String? = null, var phoneCode: String? = null,
    var phone: String? = null, var nationality: Int? = null, var isSubscribed: Boolean = false, var credit: Int = 0,
    var useCredit: String = "n", var fbId: String? = null, var googleId: String? = null, var pin: String? = null,
    var oneTimePassword: String? = null, var surveyAnswered: Boolean = false,
    val addresses: MutableList<Address> = mutableListOf(), val bag: MutableList<BagLine> = mutableListOf(),
    val wishList: MutableList<BagLine> = mutableListOf(), val cards: MutableList<Card> = mutableListOf()
)
/** A checkout: status "p" while awaiting payment, "i" once placed; its quote is frozen when placed. */
class Order(val id: Int, val customer: Int, val lines: List<BagLine>, var coupon: Coupon?, var useCredit: Boolean, val dateCreated: String) {
    var status = "p"; var code: String? = null; var paymentType: String? = null; var address: Address? = null
    var quote: Quote? = null; var cargoNumber: String? = null; var converted = false; var dateUpdated = dateCreated
}

/** Prices of a set of lines: items at their selling price, cart (special) and coupon discounts, credit, shipping and fees. */
class Quote(val items: Int, val special: Int, val coupon: Coupon?, val couponDiscount: Int, val credit: Int, val shipping: Int,
            val ccDiscount: Int, val codFee: Int) {
    val total get() = items - special - couponDiscount
    val ccGrand get() = total - ccDiscount + shipping
    val codGrand get() = total + codFee + shipping
    fun afterCredit(grand: Int) = max(0, grand - credit)
}

inline fun <reified T> JsonObject.list(key: String): MutableList<T> =
    gson.fromJson(get(key) ?: JsonArray(), TypeToken.getParameterized(ArrayList::class.java, T::class.java).type)

fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
fun yn(b: Boolean) = if (b) "y" else "n"
fun slug(s: String?) = (s ?: "").lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')
fun reply(code: String, message: String) = mapOf("code" to code, "message" to message)

class Store(seed: JsonObject) {
    val init: JsonObject = seed.o("init")
    val fees: JsonObject = seed.o("fees")
    val countries = seed.list<Country>("countries")
    val categories = seed.list<Category>("categories")
    val virtuals = seed.list<Virtual>("virtualCategories")
    val brands = seed.list<Named>("brands")
    val sizes = seed.list<Named>("sizes")
    val products = seed.list<Product>("products")
    val tiles = seed.list<Tile>("mobileCategories")
    val stories = seed.list<StoryGroup>("stories")
    val hotSearches = seed.objs("hotSearches")
    val survey: JsonObject = seed.o("survey")
    val contents: JsonObject = seed.o("contents")
    val coupons = seed.list<Coupon>("coupons")
    val reviews = seed.list<Review>("reviews")
    val customers = seed.list<Customer>("customers")
    val orders = seed.list<Order>("orders")
    val invitationCredit = seed.i("invitationCredit") ?: 0
    private val countdown = seed.o("countdown")
    private val countdownEnd = LocalDateTime.now().plusDays((countdown.i("days") ?: 3).toLong())
    val invitations = mutableListOf<Invitation>()
    val sessions = mutableMapOf<String, Pair<Int, LocalDate>>()
    val searchLog = mutableMapOf<String, Int>()
    val surveyAnswers = mutableListOf<Map<String, Any?>>()
    val outbox = mutableListOf<Pair<String, String>>()
    private var lastId = 5000

    fun nextId() = ++lastId
    fun send(to: String, text: String) { outbox += to to text; println("[shop server] to $to: $text") }
    fun fee(key: String, part: String = "total") = fees.o(key).i(part) ?: 0
    fun percentOrAmount(key: String, base: Int) =
        if (fees.o(key).s("type") == "p") (base * fee(key) / 100.0).roundToInt() else min(base, fee(key))

    fun product(id: Int?) = products.find { it.id == id } ?: fail(NOT_FOUND, "Product $id not found")
    fun country(id: Int?) = countries.find { it.id == id }
    fun customer(id: Int) = customers.first { it.id == id }
    fun optionId(p: Product, size: Int) = p.id * 100 + size

    /** The customer whose apiKey header this is; on customer routes the path's id must be that customer. */
    fun auth(r: Req): Customer {
        val token = r.header("apiKey") ?: fail(BAD_TOKEN, "Please sign in first")
        val (id, expires) = sessions[token] ?: fail(BAD_TOKEN, "Your session is not valid, please sign in again")
        if (!LocalDate.now().isBefore(expires)) { sessions.remove(token); fail(BAD_TOKEN, "Your session has expired, please sign in again") }
        val pathId = r.path["customerId"] ?: r.path["id"]
        if (pathId != null && pathId != id.toString()) fail(BAD_TOKEN, "This token does not belong to customer $pathId")
        return customer(id)
    }

    fun session(c: Customer, message: String = "Welcome ${c.firstName ?: ""}".trim()): Any {
        val token = UUID.randomUUID().toString().replace("-", "")
        val expires = LocalDate.now().plusDays(30)
        sessions[token] = c.id to expires
        return okSet(mapOf("customer" to customerJson(c), "token" to token,
            "expireDate" to expires.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))), message)
    }

    // ---- prices ----

    fun quote(lines: List<BagLine>, coupon: Coupon?, creditAvailable: Int): Quote {
        val items = lines.sumOf { product(it.product).price * it.qty }
        val special = if (fees.o("special").s("status") == "active") percentOrAmount("special", items) else 0
        val couponDiscount = when {
            coupon == null -> 0
            coupon.discountType == "p" -> min(coupon.discount, items - special)
            else -> ((items - special) * coupon.discount / 100.0).roundToInt()
        }
        val total = items - special - couponDiscount
        val shipping = if (total >= fee("cargo", "free")) 0 else fee("cargo")
        return Quote(items, special, coupon, couponDiscount, min(creditAvailable, total), shipping, percentOrAmount("cc", total), fee("cod"))
    }

    fun quoteFor(o: Order) = o.quote ?: quote(o.lines, o.coupon, if (o.useCredit) customer(o.customer).credit else 0)

    fun checkCoupon(code: String?, lines: List<BagLine>): Coupon {
        val c = coupons.find { it.code.equals(code, ignoreCase = true) } ?: fail(NOT_FOUND, "Coupon code \"${code ?: ""}\" is not valid")
        if (!c.active) fail(NOT_APPLICABLE, "Coupon ${c.code} has expired")
        if (quote(lines, null, 0).total < c.minTotal) fail(NOT_APPLICABLE, "Coupon ${c.code} needs a shopping total of at least ${c.minTotal}")
        return c
    }

    fun couponOrNull(code: String?, lines: List<BagLine>) = code?.let { runCatching { checkCoupon(it, lines) }.getOrNull() }

    // ---- JSON shapes ----

    fun countdownJson() = mapOf("title" to countdown.o("title"), "bgColor" to countdown.s("bgColor"), "textColor" to countdown.s("textColor"),
        "expiredAt" to countdownEnd.format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss")))

    fun categoryJson(id: Int?) = categories.find { it.id == id }?.let { mapOf("id" to it.id, "name" to it.name, "parentId" to it.parentId, "type" to "c") }
    fun virtualJson(id: Int?) = virtuals.find { it.id == id }?.let { mapOf("id" to it.id, "name" to it.name, "type" to "v") }
    fun brandJson(id: Int?) = brands.find { it.id == id }?.let { b ->
        mapOf("id" to b.id, "name" to b.name, "countProducts" to products.count { it.brand == b.id })
    }
    fun sizeJson(id: Int) = sizes.find { it.id == id }?.let { mapOf("id" to it.id, "name" to it.name) }
    fun optionJson(p: Product, option: Int?) =
        p.sizes.find { optionId(p, it) == option }?.let { mapOf("id" to option, "size" to sizeJson(it)) }

    fun productJson(p: Product): Map<String, Any?> {
        val rates = reviews.filter { it.product == p.id }
        return mapOf(
            "id" to p.id, "tsoftId" to p.tsoftId, "status" to "a", "title" to p.title, "styledTitle" to p.title, "detail" to p.detail,
            "brand" to brandJson(p.brand), "category" to categoryJson(p.category), "cover" to mapOf("image" to p.gallery.firstOrNull()),
            "gallery" to p.gallery.map { mapOf("image" to it) }, "options" to p.sizes.map { optionJson(p, optionId(p, it)) },
            "price" to mapOf("sellWithVat" to p.price, "sellWithVatAtCC" to p.price - percentOrAmount("cc", p.price),
                "sellWithVatWithoutDiscount" to p.listPrice),
            "stock" to mapOf("stock" to p.stock), "isNew" to yn(p.isNew), "rateCount" to rates.size,
            "rateAvg" to if (rates.isEmpty()) 0.0 else rates.sumOf { it.rate } / rates.size.toDouble(),
            "countdown" to if (p.countdown) countdownJson() else null
        )
    }

    fun countryJson(c: Country) = mapOf(
        "id" to c.id, "code2" to c.code2, "code3" to c.code3, "currency" to c.currency, "areaCode" to c.areaCode,
        "gsmCodes" to c.gsmCodes, "name" to c.name, "isShown" to "y",
        "paymentMethods" to mapOf("cod" to c.cod, "messageStatus" to (c.message != null), "message" to c.message)
    )

    fun customerJson(c: Customer) = mapOf(
        "id" to c.id, "code" to "C${c.id}", "email" to c.email, "registerType" to c.registerType, "isSubscribed" to c.isSubscribed,
        "name" to mapOf("firstName" to c.firstName, "lastName" to c.lastName), "useCredit" to c.useCredit, "credit" to c.credit,
        "nationality" to country(c.nationality)?.let { mapOf("id" to it.id, "code2" to it.code2, "code3" to it.code3, "name" to it.name) },
        "personalInfo" to mapOf("gender" to c.gender, "birthDate" to c.birthDate,
            "phone" to mapOf("countryCode" to c.phoneCode, "combinedNumber" to c.phone))
    )

    fun addressJson(a: Address?) = a?.let {
        val country = country(a.country)
        val state = country?.states?.find { it.id == a.state }
        mapOf("id" to a.id, "isCurrent" to yn(a.current), "type" to "a", "kind" to "c", "status" to "a", "address" to a.address,
            "name" to mapOf("firstName" to a.firstName, "lastName" to a.lastName), "country" to country?.let(::countryJson),
            "state" to state?.let { mapOf("id" to it.id, "name" to it.name) },
            "city" to state?.cities?.find { it.id == a.city }?.let { mapOf("id" to it.id, "name" to it.name) },
            "phoneNumber" to mapOf("countryCode" to a.phoneCode, "combinedNumber" to a.phone))
    }

    fun lineJson(c: Customer?, l: BagLine): Map<String, Any?> {
        val p = product(l.product)
        return mapOf("id" to l.id, "product" to productJson(p), "productOption" to optionJson(p, l.option), "qty" to l.qty,
            "subTotal" to p.listPrice * l.qty, "discountPrice" to (p.listPrice - p.price) * l.qty, "total" to p.price * l.qty,
            "hasSpecialPrice" to yn(p.price < p.listPrice), "countdown" to if (p.countdown) countdownJson() else null,
            "customer" to c?.let(::customerJson), "status" to "a",
            "price" to mapOf("sellWithVat" to p.price, "sellWithVatWithoutDiscount" to p.listPrice, "total" to p.price * l.qty))
    }

    fun couponJson(c: Coupon?) = c?.let { mapOf("code" to it.code, "discount" to it.discount, "discountType" to it.discountType) }

    /** The bag (ShoppingBags result); an empty bag answers "404.0404" as the app expects. */
    fun bagJson(c: Customer?, lines: List<BagLine>, couponCode: String?, useCredit: Boolean): Any {
        if (lines.isEmpty()) fail(NOT_FOUND, "Your shopping bag is empty")
        val q = quote(lines, couponOrNull(couponCode, lines), if (useCredit) c?.credit ?: 0 else 0)
        return ok(mapOf("set" to lines.map { lineJson(c, it) }, "creditAvailable" to ((c?.credit ?: 0) > 0),
            "countdown" to if (lines.any { product(it.product).countdown }) countdownJson() else null,
            "shoppingBagSummary" to mapOf("subTotal" to q.items, "totalPrice" to q.total - q.credit, "usedCredit" to q.credit,
                "specialDiscountPrice" to q.special, "couponDiscount" to q.coupon?.let { q.couponDiscount },
                "coupon" to couponJson(q.coupon), "shippingPrice" to q.shipping, "totalQty" to lines.sumOf { it.qty })))
    }

    private fun priceInfo(q: Quote, feeKey: String, fee: Int, grand: Int) = mapOf("totalPrice" to q.total, feeKey to fee,
        "couponDiscount" to q.couponDiscount, "shippingPrice" to q.shipping, "grandTotal" to grand,
        "grandTotalAfterUseCredit" to if (q.credit > 0) q.afterCredit(grand) else null)

    fun summaryJson(q: Quote) = mapOf(
        "calculatedPriceInfo" to mapOf("totalPrice" to q.total - q.credit, "discountPrice" to q.couponDiscount, "useCredit" to q.credit),
        "ccPriceInfo" to priceInfo(q, "ccPrice", q.ccDiscount, q.ccGrand),
        "codPriceInfo" to priceInfo(q, "codPrice", q.codFee, q.codGrand),
        "couponPrice" to q.couponDiscount, "specialDiscountPrice" to q.special
    )

    fun orderJson(o: Order): Map<String, Any?> {
        val q = quoteFor(o)
        val cod = o.paymentType == "cod"
        return mapOf(
            "id" to o.id, "code" to o.code, "paymentType" to o.paymentType, "customer" to customerJson(customer(o.customer)),
            "subTotalPrice" to q.items, "discountPrice" to q.special + q.couponDiscount, "totalPrice" to q.total, "usedCredit" to q.credit,
            "fees" to mapOf("cod" to if (cod) q.codFee else 0, "shipping" to q.shipping),
            "discounts" to mapOf("cc" to if (cod) 0 else q.ccDiscount,
                "coupon" to q.coupon?.let { mapOf("item" to couponJson(it), "price" to q.couponDiscount) }),
            "grandTotal" to q.afterCredit(if (cod) q.codGrand else q.ccGrand),
            "currencyInformation" to countries.firstOrNull()?.currency,
            "addressInformation" to mapOf("delivery" to addressJson(o.address)), "cargoInformation" to mapOf("number" to o.cargoNumber),
            "status" to mapOf("code" to o.status, "mobileCode" to o.status,
                "name" to if (o.status == "p") mapOf("en" to "Awaiting payment", "ar" to "بانتظار الدفع") else mapOf("en" to "Order received", "ar" to "تم استلام الطلب")),
            "items" to o.lines.map { lineJson(null, it) + mapOf("shoppingBag" to mapOf("id" to it.id)) }, "dateCreated" to o.dateCreated, "dateUpdated" to o.dateUpdated
        )
    }

    fun checkoutJson(o: Order) = ok(mapOf("set" to orderJson(o), "orderSummary" to summaryJson(quoteFor(o))))
}

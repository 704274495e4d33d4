// Stand-in for the shop's server, which can't be had: shopping bag, coupons, credit, checkout,
// payment (card, saved card, cash on delivery, cash turned into card) and the order list.
package shopserver

import com.google.gson.JsonObject
import java.time.YearMonth

/** Adds qty of a product (and size option) to the customer's bag, merging with a line of the same size. */
fun Store.addToBag(c: Customer, productId: Int?, optionId: Int?, qty: Int): BagLine {
    val p = product(productId)
    val option = optionId?.takeIf { it != 0 }
    if (p.sizes.isNotEmpty() && option == null) fail(BAD, "Please choose a size")
    if (option != null && p.sizes.none { optionId(p, it) == option }) fail(BAD, "This size is not available")
    if (qty < 1) fail(BAD, "The quantity must be at least 1")
    val line = c.bag.find { it.product == p.id && it.option == option }
    checkStock(p, (line?.qty ?: 0) + qty)
    return line?.also { it.qty += qty } ?: BagLine(nextId(), p.id, option, qty).also { c.bag += it }
}

fun checkStock(p: Product, qty: Int) {
    if (qty > p.stock) fail(NO_STOCK, if (p.stock == 0) "${p.title["en"]} is sold out" else "Only ${p.stock} of ${p.title["en"]} left in stock")
}

/** Lines sent by a guest (kept on the phone): {product, productOption, qty}; unknown products are left out. */
fun Store.guestLines(items: List<JsonObject>) = items.mapIndexedNotNull { i, o ->
    products.find { it.id == o.i("product") }?.let { BagLine(i + 1, it.id, o.i("productOption"), (o.i("qty") ?: 1).coerceAtLeast(1)) }
}

fun Store.lineWithTotals(c: Customer, l: BagLine) =
    okSet(lineJson(c, l) + mapOf("totalQty" to c.bag.sumOf { it.qty }, "grandTotal" to quote(c.bag, null, 0).total))

fun Store.couponSetJson(q: Quote, c: Customer?) = okSet(mapOf("coupon" to couponJson(q.coupon), "creditAvailable" to ((c?.credit ?: 0) > 0),
    "discount" to q.couponDiscount, "specialDiscount" to q.special, "totalPrice" to q.total - q.credit, "useCredit" to q.credit))

fun Store.ownOrder(c: Customer, r: Req) = orders.find { it.id == r.id("orderId") && it.customer == c.id } ?: fail(NOT_FOUND, "Order not found")

fun Store.pendingOrder(c: Customer, r: Req) = ownOrder(c, r).also { if (it.status != "p") fail(NOT_APPLICABLE, "Order ${it.code} is already placed") }

fun Store.codOrder(c: Customer, r: Req) = ownOrder(c, r).also {
    if (it.paymentType != "cod" || it.converted || it.status != "i") fail(NOT_APPLICABLE, "This order can not be paid by card any more")
}

/** Checks a card sent in full ({number, month, year, cvv, nameSurname, save}); gives the card to keep when asked. */
fun Store.chargeCard(c: Customer, b: JsonObject): Card? {
    val number = b.s("number")?.filter(Char::isDigit) ?: ""
    val luhn = number.reversed().mapIndexed { i, d -> (d - '0').let { if (i % 2 == 1) (it * 2).let { x -> if (x > 9) x - 9 else x } else it } }.sum()
    if (number.length != 16 || luhn % 10 != 0) fail(DECLINED, "The card number is not valid")
    val month = b.i("month") ?: 0
    val year = (b.i("year") ?: 0).let { if (it < 100) it + 2000 else it }
    if (month !in 1..12 || YearMonth.of(year, month).isBefore(YearMonth.now())) fail(DECLINED, "The card has expired")
    if (b.s("cvv")?.matches(Regex("\\d{3,4}")) != true) fail(DECLINED, "The security code is not valid")
    val masked = number.take(6) + "******" + number.takeLast(4)
    return if (b.s("save") != "true" || c.cards.any { it.number == masked && it.month == month && it.year == year }) null
        else Card(nextId(), b.s("nameSurname"), masked, month, year)
}

fun Store.savedCard(c: Customer, b: JsonObject) {
    val card = c.cards.find { it.id.toString() == b.s("token") } ?: fail(DECLINED, "The saved card was not found")
    if (YearMonth.of(card.year, card.month).isBefore(YearMonth.now())) fail(DECLINED, "The saved card has expired")
}

/** Places a checkout: stock, credit and bag are updated and the prices frozen. */
fun Store.place(c: Customer, o: Order, type: String, addressId: Int?): Order {
    val a = c.addresses.find { it.id == addressId } ?: fail(BAD, "Please choose a delivery address")
    if (type == "cod" && country(a.country)?.cod != true) fail(NOT_APPLICABLE, "Cash on delivery is not available in ${country(a.country)?.name?.get("en")}")
    o.lines.forEach { checkStock(product(it.product), it.qty) }
    val q = quoteFor(o)
    o.lines.forEach { l -> product(l.product).let { it.stock -= l.qty; it.sold += l.qty } }
    c.credit -= q.credit
    c.bag.removeAll { b -> o.lines.any { it.id == b.id } }
    o.quote = q; o.paymentType = type; o.address = a.copy(); o.status = "i"; o.dateUpdated = now()
    o.code = "O${100000 + o.id}"; o.cargoNumber = "${31000000000L + o.id}"
    return o
}

fun Store.toCard(o: Order): Order { o.paymentType = "cc"; o.converted = true; o.dateUpdated = now(); return o }

fun Store.paid(o: Order, message: String) = ok(mapOf("set" to mapOf("order" to orderJson(o))), message)

fun Store.orderRoutes() = listOf(
    Route("GET", "customer/{customerId}/shoppingBag") { r -> auth(r).let { bagJson(it, it.bag, r.q("coupon"), r.q("useCredit") == "y") } },
    Route("POST", "customer/{customerId}/shoppingBag") { r ->
        val c = auth(r)
        lineWithTotals(c, addToBag(c, r.body.i("product"), r.body.i("productOption"), r.body.i("qty") ?: 1))
    },
    Route("POST", "customer/{customerId}/shoppingBags") { r ->
        val c = auth(r)
        r.body.objs("products").forEach { runCatching { addToBag(c, it.i("product"), it.i("productOption"), it.i("qty") ?: 1) } }
        if (c.bag.isEmpty()) okSet(emptyList<Any>()) else bagJson(c, c.bag, null, false)
    },
    Route("PUT", "customer/{customerId}/shoppingBag/{shoppingBagId}/qty") { r ->
        val c = auth(r)
        val line = c.bag.find { it.id == r.id("shoppingBagId") } ?: fail(NOT_FOUND, "This item is not in your bag")
        val qty = r.body.i("qty")?.takeIf { it >= 1 } ?: fail(BAD, "The quantity must be at least 1")
        checkStock(product(line.product), qty)
        line.qty = qty
        lineWithTotals(c, line)
    },
    Route("DELETE", "customer/{customerId}/shoppingBag/{shoppingBagId}") { r ->
        val c = auth(r)
        val line = c.bag.find { it.id == r.id("shoppingBagId") } ?: fail(NOT_FOUND, "This item is not in your bag")
        c.bag.remove(line)
        lineWithTotals(c, line)
    },
    Route("POST", "shoppingBags") { r -> bagJson(null, guestLines(r.body.objs("products")), r.body.s("coupon"), false) },
    Route("POST", "coupon/control/products") { r ->
        val lines = guestLines(r.body.objs("products")).ifEmpty { fail(NOT_FOUND, "Your shopping bag is empty") }
        couponSetJson(quote(lines, checkCoupon(r.body.s("coupon"), lines), 0), null)
    },
    Route("POST", "coupon/control/shoppingBags") { r ->
        val c = auth(r)
        val ids = r.body.ints("shoppingBags")
        val lines = c.bag.filter { ids.isEmpty() || it.id in ids }.ifEmpty { fail(NOT_FOUND, "Your shopping bag is empty") }
        couponSetJson(quote(lines, checkCoupon(r.body.s("coupon"), lines), if (r.body.s("useCredit") == "y") c.credit else 0), c)
    },
    Route("PATCH", "customer/{id}/useCredit/{status}") { r ->
        val c = auth(r)
        c.useCredit = r.path["status"]?.takeIf { it == "y" || it == "n" } ?: fail(BAD, "Status must be y or n")
        okSet(customerJson(c))
    },
    Route("POST", "customer/{customerId}/checkout") { r ->
        val c = auth(r)
        val ids = r.body.ints("shoppingBags")
        val lines = c.bag.filter { ids.isEmpty() || it.id in ids }.map { it.copy() }.ifEmpty { fail(NOT_FOUND, "Your shopping bag is empty") }
        lines.forEach { checkStock(product(it.product), it.qty) }
        orders.removeAll { it.customer == c.id && it.status == "p" }
        val o = Order(nextId(), c.id, lines, couponOrNull(r.body.s("coupon"), lines), r.body.s("useCredit") == "y", now())
        orders += o
        checkoutJson(o)
    },
    Route("DELETE", "customer/{customerId}/checkout/{orderId}") { r ->
        val o = pendingOrder(auth(r), r)
        orders.remove(o)
        checkoutJson(o)
    },
    Route("POST", "customer/{customerId}/order/{orderId}/coupon") { r ->
        val o = pendingOrder(auth(r), r)
        o.coupon = checkCoupon(r.body.s("coupon"), o.lines)
        r.body.s("useCredit")?.let { o.useCredit = it == "y" }
        checkoutJson(o)
    },
    Route("POST", "customer/{id}/pay/{orderId}") { r ->
        val c = auth(r)
        val o = pendingOrder(c, r)
        val keep = chargeCard(c, r.body)
        place(c, o, "cc", r.body.i("address"))
        keep?.let { c.cards += it }
        paid(o, "Thank you, your order ${o.code} is placed")
    },
    Route("POST", "customer/{id}/payWithToken/{orderId}") { r ->
        val c = auth(r)
        val o = pendingOrder(c, r)
        savedCard(c, r.body)
        paid(place(c, o, "cc", r.body.i("address")), "Thank you, your order ${o.code} is placed")
    },
    Route("POST", "customer/{customerId}/order/{orderId}/delivery") { r ->
        val c = auth(r)
        val o = place(c, pendingOrder(c, r), "cod", r.body.i("address"))
        okSet(orderJson(o), "Thank you, your order ${o.code} is placed")
    },
    Route("GET", "customer/{id}/checkOrderForCODToCC/{orderId}") { r ->
        val o = codOrder(auth(r), r)
        ok(mapOf("set" to orderJson(o), "orderSummary" to summaryJson(quoteFor(o))))
    },
    Route("POST", "customer/{id}/order/{orderId}/pay") { r ->
        val c = auth(r)
        val o = codOrder(c, r)
        chargeCard(c, r.body)?.let { c.cards += it }
        okSet(orderJson(toCard(o)), "Payment received for order ${o.code}")
    },
    Route("POST", "customer/{id}/orderPayWithToken/{orderId}") { r ->
        val c = auth(r)
        val o = codOrder(c, r)
        savedCard(c, r.body)
        paid(toCard(o), "Payment received for order ${o.code}")
    },
    Route("GET", "customer/{customerId}/orders") { r ->
        val c = auth(r)
        val placed = orders.filter { it.customer == c.id && it.status != "p" }.ifEmpty { fail(NOT_FOUND, "You have no orders yet") }
        okSet((if (r.q("sort[]")?.startsWith("+") == true) placed else placed.reversed()).map { orderJson(it) })
    },
)

// Stand-in for the shop's server, which can't be had: customer routes (sign-up and the sign-in
// kinds, guest PIN, password reset, profile, addresses, wish list, saved cards, invitations,
// survey, reviews).
package shopserver

import com.google.gson.JsonObject
import java.time.DateTimeException
import java.time.LocalDate
import kotlin.random.Random

fun validEmail(email: String?): String =
    email?.lowercase()?.takeIf { Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(it) } ?: fail(BAD, "Please enter a valid e-mail address")

fun digits(n: Int) = (1..n).map { Random.nextInt(10) }.joinToString("")

fun Store.byEmail(email: String?) = customers.find { it.email.equals(email, ignoreCase = true) }

/** A new invitee's phone settles the invitations sent to it: each inviter earns the invitation credit. */
fun Store.claimInvitations(c: Customer) {
    val phone = c.phone?.filter(Char::isDigit)?.takeIf { it.length >= 6 } ?: return
    invitations.filter { it.status == "w" && it.inviter != c.id && it.number.filter(Char::isDigit).let { n -> n.endsWith(phone) || phone.endsWith(n) } }
        .forEach { it.status = "c"; customer(it.inviter).credit += invitationCredit }
}

fun Store.readProfile(c: Customer, b: JsonObject) {
    b.s("firstName")?.let { c.firstName = it }
    b.s("lastName")?.let { c.lastName = it }
    b.s("gender")?.let { c.gender = it.lowercase().take(1) }
    b.s("birthDate")?.let { d -> c.birthDate = Regex("(\\d\\d)/(\\d\\d)/(\\d{4})").matchEntire(d)?.destructured?.let { (m, dd, y) -> "$y-$m-$dd" } ?: d }
    b.s("isSubscribed")?.let { c.isSubscribed = it == "true" || it == "y" }
    val phone = b.o("phone").takeIf { it.size() > 0 } ?: b.o("phoneNumber")
    phone.s("combinedNumber")?.let { c.phone = it; c.phoneCode = phone.s("countryCode"); claimInvitations(c) }
}

/** Google ("g") and Facebook ("f") sign-in: found by the provider id, else by e-mail, else signed up. */
fun Store.providerLogin(b: JsonObject, type: String): Any {
    val code = b.s("code") ?: fail(BAD, "Missing account id")
    val c = customers.find { (if (type == "f") it.fbId else it.googleId) == code } ?: byEmail(b.s("email"))
        ?: Customer(nextId(), validEmail(b.s("email")), registerType = type, isSubscribed = false).also { customers += it }
    if (type == "f") c.fbId = code else c.googleId = code
    readProfile(c, b)
    return session(c)
}

fun Store.readAddress(b: JsonObject, a: Address): Address {
    val country = country(b.i("country")) ?: fail(BAD, "Please choose a country")
    val state = b.i("state")?.let { id -> country.states.find { it.id == id } ?: fail(BAD, "The state is not in ${country.name["en"]}") }
    val city = b.i("city")?.let { id -> (state?.cities ?: country.states.flatMap { it.cities }).find { it.id == id } ?: fail(BAD, "The city is not in the state") }
    val name = b.o("name")
    a.firstName = name.s("firstName") ?: fail(BAD, "Please enter the first name")
    a.lastName = name.s("lastName") ?: fail(BAD, "Please enter the last name")
    a.address = b.s("address") ?: fail(BAD, "Please enter the address")
    a.country = country.id; a.state = state?.id; a.city = city?.id
    a.phoneCode = b.o("phoneNumber").s("countryCode"); a.phone = b.o("phoneNumber").s("combinedNumber")
    return a
}

fun Store.homeJson(c: Customer) = mapOf("id" to c.id, "personalInfo" to mapOf("birthDate" to c.birthDate, "gender" to c.gender))

fun cardJson(c: Card) = mapOf("id" to c.id, "cardName" to c.name, "cardNumber" to c.number, "expireMonth" to c.month,
    "expireYear" to c.year, "isExpired" to yn(java.time.YearMonth.of(c.year, c.month).isBefore(java.time.YearMonth.now())))

fun Store.wishJson(w: BagLine) = mapOf("id" to w.id, "product" to productJson(product(w.product)))

fun Store.accountRoutes() = listOf(
    Route("POST", "customer/register") { r ->
        val b = r.body
        val email = validEmail(b.s("email"))
        val password = b.s("password")?.takeIf { it.length >= 6 } ?: fail(BAD, "The password needs at least 6 characters")
        if (b.s("firstName") == null || b.s("lastName") == null) fail(BAD, "Please enter your first and last name")
        val old = byEmail(email)
        if (old != null && old.registerType != "guest") fail(TAKEN, "This e-mail address is already registered")
        val c = old ?: Customer(nextId(), email).also { customers += it }
        c.password = password; c.registerType = "n"; c.nationality = b.i("nationality") ?: c.nationality
        readProfile(c, b)
        session(c, "Your account has been created")
    },
    Route("POST", "customer/login") { r ->
        val c = byEmail(r.body.s("email"))
        val password = r.body.s("password")
        if (c == null || password == null || (password != c.password && password != c.oneTimePassword)) fail(BAD_LOGIN, "E-mail or password is incorrect")
        session(c)
    },
    Route("POST", "customer/google-login") { r -> providerLogin(r.body, "g") },
    Route("POST", "customer/social-login") { r -> providerLogin(r.body, "f") },
    Route("GET", "checkCustomerByFacebookId/{id}") { r ->
        okSet(customerJson(customers.find { it.fbId == r.path["id"] } ?: fail(NOT_FOUND, "No customer with this Facebook account")))
    },
    Route("POST", "customer/check/guest") { r ->
        val email = validEmail(r.body.s("email"))
        val c = byEmail(email) ?: return@Route reply(NEW_GUEST, "Please enter your delivery address to continue")
        c.pin = digits(4)
        send(email, "Your PIN is ${c.pin}")
        reply(PIN_SENT, "We have sent a 4-digit PIN to $email")
    },
    Route("POST", "customer/pin") { r ->
        val c = byEmail(r.body.s("email"))
        if (c?.pin == null || c.pin != r.body.s("pin")) fail(BAD_PIN, "The PIN is not correct")
        c.pin = null
        session(c)
    },
    Route("POST", "customer/guest") { r ->
        val email = validEmail(r.body.s("email"))
        if (byEmail(email) != null) fail(TAKEN, "This e-mail address is already known, please sign in")
        val a = readAddress(r.body, Address(nextId(), current = true))
        val c = Customer(nextId(), email, registerType = "guest", firstName = a.firstName, lastName = a.lastName,
            phoneCode = a.phoneCode, phone = a.phone, nationality = a.country).also { customers += it }
        c.addresses += a
        claimInvitations(c)
        session(c)
    },
    Route("POST", "forgot/password") { r ->
        val c = byEmail(validEmail(r.body.s("email"))) ?: fail(NOT_FOUND, "There is no account with this e-mail address")
        c.oneTimePassword = digits(6)
        send(c.email, "Your password reset code is ${c.oneTimePassword}; sign in with it")
        reply(OK, "We have sent password reset instructions to ${c.email}")
    },
    Route("POST", "forgot/password/sms") { r ->
        val phone = r.body.s("phone")?.filter(Char::isDigit)?.takeIf { it.length >= 6 } ?: fail(BAD, "Please enter your phone number")
        val code = r.body.s("countryCode")
        val c = customers.find { it.phone?.filter(Char::isDigit)?.endsWith(phone) == true && (code == null || it.phoneCode == code) }
            ?: fail(NOT_FOUND, "There is no account with this phone number")
        c.oneTimePassword = digits(6)
        send("${code ?: ""}$phone", "Your password reset code is ${c.oneTimePassword}")
        okSet(mapOf("email" to c.email), "We have sent a code by SMS")
    },
    Route("PUT", "customer/{id}/birthDate") { r ->
        val c = auth(r)
        val date = try { LocalDate.of(r.body.i("year") ?: 0, r.body.i("month") ?: 0, r.body.i("day") ?: 0) } catch (e: DateTimeException) { fail(BAD, "Invalid date") }
        if (date.isAfter(LocalDate.now())) fail(BAD, "The birth date cannot be in the future")
        c.birthDate = date.toString()
        okSet(homeJson(c))
    },
    Route("PATCH", "customer/{id}/gender/{gender}") { r ->
        val c = auth(r)
        c.gender = r.path["gender"]?.lowercase()?.takeIf { it == "f" || it == "m" } ?: fail(BAD, "Gender must be f or m")
        okSet(homeJson(c))
    },
    Route("PUT", "customer/{customerId}/nationality/{nationalityId}") { r ->
        val c = auth(r)
        c.nationality = country(r.id("nationalityId"))?.id ?: fail(NOT_FOUND, "Country not found")
        okSet(customerJson(c))
    },
    Route("PUT", "customer/{id}/account-information") { r ->
        val c = auth(r)
        val email = validEmail(r.body.s("email") ?: c.email)
        if (byEmail(email).let { it != null && it !== c }) fail(TAKEN, "This e-mail address is already registered")
        c.email = email
        readProfile(c, r.body)
        okSet(customerJson(c), "Your information has been saved")
    },
    Route("PUT", "customer/{id}/password") { r ->
        val c = auth(r)
        val new = r.body.s("newPassword")
        val current = r.body.s("currentPassword")
        if (current == null || (current != c.password && current != c.oneTimePassword)) fail(BAD_LOGIN, "Your current password is not correct")
        if (new == null || new.length < 6) fail(BAD, "The new password needs at least 6 characters")
        if (new != r.body.s("newPasswordConfirmation")) fail(BAD, "The new passwords do not match")
        c.password = new; c.oneTimePassword = null
        okSet(customerJson(c), "Your password has been changed")
    },
    Route("GET", "customer/{customerId}/addresses") { r -> okSet(auth(r).addresses.map(::addressJson)) },
    Route("POST", "customer/{customerId}/address") { r ->
        val c = auth(r)
        val a = readAddress(r.body, Address(nextId(), current = c.addresses.none { it.current }))
        c.addresses += a
        okSet(addressJson(a), "The address has been added")
    },
    Route("PUT", "customer/{customerId}/address/{addressId}") { r ->
        val c = auth(r)
        val a = c.addresses.find { it.id == r.id("addressId") } ?: fail(NOT_FOUND, "Address not found")
        c.addresses[c.addresses.indexOf(a)] = readAddress(r.body, a.copy())
        okSet(addressJson(c.addresses.find { it.id == a.id }), "The address has been changed")
    },
    Route("DELETE", "customer/{customerId}/address/{addressId}") { r ->
        val c = auth(r)
        val a = c.addresses.find { it.id == r.id("addressId") } ?: fail(NOT_FOUND, "Address not found")
        c.addresses.remove(a)
        if (a.current) c.addresses.firstOrNull()?.current = true
        okSet(addressJson(a), "The address has been deleted")
    },
    Route("PUT", "customer/{customerId}/currentAddress/{addressId}") { r ->
        val c = auth(r)
        val a = c.addresses.find { it.id == r.id("addressId") } ?: fail(NOT_FOUND, "Address not found")
        c.addresses.forEach { it.current = it === a }
        okSet(addressJson(a))
    },
    Route("GET", "customer/{customerId}/wishList") { r ->
        okSet(auth(r).wishList.ifEmpty { fail(NOT_FOUND, "Your wish list is empty") }.map { wishJson(it) })
    },
    Route("POST", "customer/{customerId}/wishList") { r ->
        val c = auth(r)
        val p = product(r.body.i("product"))
        if (c.wishList.any { it.product == p.id }) fail(IN_WISHLIST, "This product is already in your wish list")
        okSet(wishJson(BagLine(nextId(), p.id).also { c.wishList += it }))
    },
    Route("DELETE", "customer/{customerId}/wishList/{wishListId}") { r ->
        val c = auth(r)
        val w = c.wishList.find { it.id == r.id("wishListId") } ?: fail(NOT_FOUND, "This item is not in your wish list")
        c.wishList.remove(w)
        okSet(wishJson(w))
    },
    Route("GET", "customer/{id}/paymentCards") { r -> okSet(auth(r).cards.ifEmpty { fail(NOT_FOUND, "You have no saved cards") }.map(::cardJson)) },
    Route("DELETE", "customer/{id}/paymentCard/{paymentCardId}") { r ->
        val c = auth(r)
        if (!c.cards.removeIf { it.id == r.id("paymentCardId") }) fail(NOT_FOUND, "Card not found")
        okSet(c.cards.map(::cardJson), "The card has been deleted")
    },
    Route("POST", "customer/{customerId}/invitation") { r ->
        val c = auth(r)
        val known = invitations.filter { it.inviter == c.id }.map { it.number.filter(Char::isDigit) }.toMutableSet()
        val added = r.body.objs("phoneNumbers").filter { p ->
            val n = p.s("number")?.filter(Char::isDigit)
            n != null && n.length >= 6 && known.add(n)
        }.map { Invitation(nextId(), c.id, it.s("name"), it.s("number")!!, dateCreated = now()) }
        if (added.isEmpty()) fail(BAD, "These numbers have already been invited")
        invitations += added
        reply(OK, "${added.size} invitation(s) sent")
    },
    Route("GET", "customer/{customerId}/invitations") { r ->
        val c = auth(r)
        val page = invitations.filter { it.inviter == c.id }.drop(r.q("offset")?.toIntOrNull() ?: 0).take(r.q("limit")?.toIntOrNull() ?: 50)
        okSet(mapOf("credit" to c.credit, "invitations" to page.map {
            mapOf("id" to it.id, "name" to it.name, "number" to it.number, "status" to it.status, "dateCreated" to it.dateCreated)
        }))
    },
    Route("GET", "customer/{id}/survey") { r ->
        if (auth(r).surveyAnswered || survey.s("status") != "a") fail(NOT_FOUND, "No survey for you at the moment")
        okSet(survey)
    },
    Route("POST", "survey/answer") { r ->
        val c = auth(r)
        if (r.body.i("survey") != survey.i("id")) fail(NOT_FOUND, "Survey not found")
        val chosen = r.body.ints("surveyOptions")
        val valid = survey.objs("options").mapNotNull { it.i("id") }
        if (chosen.isEmpty() || !valid.containsAll(chosen)) fail(BAD, "Please choose from the options given")
        if (chosen.size > 1 && survey.s("type") != "m") fail(BAD, "Please choose only one option")
        surveyAnswers += mapOf("customer" to c.id, "order" to r.body.i("order"), "options" to chosen)
        c.surveyAnswered = true
        okSet(survey, "Thank you for your answer")
    },
    Route("GET", "customer/{id}/product/{productId}/review/check") { r ->
        val c = auth(r)
        val p = product(r.id("productId"))
        okSet(reviews.none { it.product == p.id && it.customer == c.id })
    },
    Route("POST", "customer/{id}/product/{productId}/review") { r ->
        val c = auth(r)
        val p = product(r.id("productId"))
        if (reviews.any { it.product == p.id && it.customer == c.id }) fail(NOT_APPLICABLE, "You have already reviewed this product")
        val rate = (r.body.i("rate") ?: r.body.i("rating"))?.takeIf { it in 1..5 } ?: fail(BAD, "Please give a rating from 1 to 5")
        reviews += Review(p.id, c.id, "${c.firstName ?: ""} ${c.lastName?.take(1)?.plus(".") ?: ""}".trim(), rate,
            r.body.s("message") ?: r.body.s("comment"), now())
        okSet(true, "Thank you for your review")
    },
)

package uk.co.jalrorex.punchin.models

import uk.co.jalrorex.punchin.structures.UserInfo

/**
 * Answer of POST /auth/local, stored under "PAPER_AUTH". jwt is the token sent with every other
 * call.
 */
class AuthModel(
    var jwt: String = "",
    var user: UserInfo = UserInfo()
)

package responses

import com.telbelia.socialNetwork.NetworkException

/** Result of a SocialNetworkApi request: the reply body or the error, and whether the body came from the HTTP cache. */
typealias ResponseHandler = (String?, NetworkException?, Boolean) -> Unit

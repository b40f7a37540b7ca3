/*
 * Concrete VPN service with no members of its own beyond VpnTunnelService.
 */
package com.renvora.surfvpn

import app.vpn.VpnTunnelService

class SurfVpnService : VpnTunnelService()

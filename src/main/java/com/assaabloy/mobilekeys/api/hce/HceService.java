package com.assaabloy.mobilekeys.api.hce;

import core.BaseHceService;

/**
 * Has no members. All of its HCE behavior comes from BaseHceService.
 */
public final class HceService extends BaseHceService {

}

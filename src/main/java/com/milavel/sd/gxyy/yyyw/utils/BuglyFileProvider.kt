/*
 * Empty FileProvider subclass; every behavior comes from the androidx FileProvider.
 */
package com.milavel.sd.gxyy.yyyw.utils

import androidx.core.content.FileProvider

class BuglyFileProvider : FileProvider()

package com.zenvavex.coffeelife.services.wallpaper;

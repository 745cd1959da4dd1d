-- An app's script: loads the toast plug-in and shows two toasts.
local toast = require("plugin.toast")

toast.show("Hello from Lua")
toast.show("Saved", { duration = "long", gravity = "TopCenter", offset = { 0, 120 } })

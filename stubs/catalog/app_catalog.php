{
  "details": [
    {
      "apps_name": "Sample App 1",
      "app_links": "https://example.com/app1",
      "app_icon": "http://localhost:8080/icon1.png",
      "acc_link": "https://example.com/dev"
    },
    {
      "apps_name": "Sample App 2",
      "app_links": "https://example.com/app2",
      "app_icon": "http://localhost:8080/icon2.png",
      "acc_link": "https://example.com/dev"
    },
    {
      "apps_name": "Sample App 3",
      "app_links": "https://example.com/app3",
      "app_icon": "http://localhost:8080/icon3.png",
      "acc_link": "https://example.com/dev"
    },
    {
      "apps_name": "Sample App 4",
      "app_links": "https://example.com/app4",
      "app_icon": "http://localhost:8080/icon4.png",
      "acc_link": "https://example.com/dev"
    },
    {
      "apps_name": "Sample App 5",
      "app_links": "https://example.com/app5",
      "app_icon": "http://localhost:8080/icon5.png",
      "acc_link": "https://example.com/dev"
    }
  ]
}
